// Code cut from ItemsAdapter.java (app/help/list) in wave 8, as it stood: its kinds 1 (the radio
// stations filter list, StationsFilterFragment) and 2 (the server list, ServersFragment), with
// their constructors and the imports only they used. These are app code, not library copies, but
// both fragments are still on pending.txt, and their errors made every method of the merged
// adapter throw, the help list's kind 0 included. Put each kind back into the same switch when
// its fragment compiles (kind 2's bind reads AppGlobals.getString/getSettings: WidgetHelpers has
// both). Kept out of the build (README).

// ItemsAdapter.java imports
import app.common.AppGlobals;
import app.ui2.ServersFragment;
import software.pelvivia.android.mpd.radio.provider.rbi.ui.StationsFilterFragment;

// ItemsAdapter.getItemCount, first-commit form
			case 1:
				return ((StationsFilterFragment) owner).filters.size();
			case 2: {
				SortedList sortedList = ((ServersFragment) source).mServerItems;
				return sortedList.size();
			}
// ItemsAdapter.onCreateViewHolder, first-commit form
			case 1: {
				StationsFilterFragment dlg = (StationsFilterFragment) this.owner;
				// Kind 1 keeps no inflater, so it builds one from the stored Context on every
				// call.
				View itemView = LayoutInflater.from((Context) this.source).inflate(R.layout.rb_stations_filter_item, viewGroup, false);
				FilterViewHolder holder1 = new FilterViewHolder(dlg, itemView);
				ViewUtils.setOnTouchGesture(itemView, new MultiPurposeHolder(12, dlg, holder1));
				return holder1;
			}
			case 2: {
				View itemView = ((LayoutInflater) this.owner).inflate(R.layout.mpd_servers_list_item, viewGroup, false);
				OutputViewHolder holder = new OutputViewHolder(itemView);
				return holder;
			}
// ItemsAdapter.constructors (kinds 2 and 1), first-commit form
	/**
	 * Kind 2. The inflater comes from the passed Context, while the rows are read from the
	 * fragment.
	 */
	public ItemsAdapter(Context dlg, ServersFragment source) {
		super();
		this.kind = 2;
		this.source = source;
		LayoutInflater layoutInflater = LayoutInflater.from(dlg);
		this.owner = layoutInflater;
	}

	/**
	 * Kind 1 stores the fragment as owner, which is the reverse of the other kinds.
	 */
	public ItemsAdapter(StationsFilterFragment dlg, Context source) {
		super();
		this.kind = 1;
		this.owner = dlg;
		this.source = source;
	}

// ItemsAdapter.onBindViewHolder, first-commit form
			case 1: {
				FilterViewHolder hold = (FilterViewHolder) holder;
				FilterLabel item = (FilterLabel) ((StationsFilterFragment) this.owner).filters.get(position);
				StationFilter filter = item.filter;
				// isAny is 1 when filter.text is blank. In that case the value reads as "any",
				// drawn in normal type, with disabled colours.
				int isAny = StringsKt.isBlank(filter.text) ? 1 : 0;
				// Typeface style 1 is bold and 0 is normal, so only filters with a value are bold.
				int typefaceStyle = isAny ^ 1;
				TextView titleView = hold.title;
				FilterField key = filter.key;
				View itemView = hold.itemView;
				Context titleContext = itemView.getContext();
				String title = titleContext.getString(key.labelRes);
				titleView.setText(title);
				TextView valueView = hold.value;
				Context valueContext = itemView.getContext();
				CharSequence value;
				if (StringsKt.isBlank(filter.text)) {
					value = valueContext.getString(R.string.rb_label_radio_station_any);
				} else {
					// "=" marks an exact match and "≈" an approximate one. For "= rock" the bold
					// span covers indices 1 to 6, so the sign itself stays normal. Flag 33 is
					// SPAN_EXCLUSIVE_EXCLUSIVE.
					SpannableStringBuilder builder = new SpannableStringBuilder().append(filter.exact ? "=" : "\u2248")
							.append(" ").append(filter.text);
					value = builder;
					builder.setSpan(FilterLabel.BOLD_SPAN, 1, builder.length(), 33);
				}

				valueView.setText(value);
				valueView.setTypeface(null, typefaceStyle);
				Context colorContext = itemView.getContext();
				valueView.setTextColor(AppUtils.resolveColorAttr(colorContext,
						isAny == 0 ? R.attr.appTextColorPrimary : R.attr.appTextColorDisabled));
				View marker = hold.marker;
				int markerColor;
				if (isAny == 0) {
					Context markerContext = itemView.getContext();
					markerColor = AppUtils.resolveColorAttr(markerContext, R.attr.colorAccent);
				} else {
					Context markerContext = itemView.getContext();
					markerColor = AppUtils.resolveColorAttr(markerContext, R.attr.appTextColorDisabled);
				}

				marker.setBackgroundColor(markerColor);
				ImageView sortArrow = hold.sortArrow;
				BrowserViewModel viewModel = hold.fragment.stationsQueryViewModel;
				StationsQuery query = viewModel.getQuery();
				boolean isSortKey;
				// The arrow appears only on the row whose field is the query's current sort field.
				// Other rows clear their drawable so a recycled view does not keep a stale arrow.
				if (query.sortKey.field == key) {
					isSortKey = true;
				} else {
					isSortKey = false;
				}

				sortArrow.setVisibility(isSortKey ? 0 : 8);
				if (isSortKey) {
					sortArrow.setImageResource(query.sortOrder.iconRes);
				} else {
					sortArrow.setImageDrawable(null);
				}

				return;
			}
			case 2: {
				int colorAttr = R.attr.appTextColorNegative;
				SortedList sortedList = ((ServersFragment) this.source).mServerItems;
				ServerItem2 item = (ServerItem2) sortedList.get(position);
				ServersFragment fragment = item.owner;
				ConnectionTester connection = item.connection;
				// The row item receives the connection's idle events only while player controls
				// are shown. Otherwise the listener is cleared with null.
				if (connection != null) {
					connection.setIdleEvents(fragment.settings.showPlayerControls() ? item : null);
				}

				View itemView = holder.itemView;
				ServersListItemView listItemView;
				if (itemView instanceof ServersListItemView) {
					listItemView = (ServersListItemView) itemView;
				} else {
					listItemView = null;
				}

				if (listItemView != null) {
					ServerInfo serverInfo = item.serverInfo;
					ConnectionState connectionState = item.connectionState;
					boolean inActionMode = fragment.isInActionMode();
					String host = serverInfo.host;
					int isLocalhost;
					if (!host.equals("127.0.0.1") && !host.equalsIgnoreCase("localhost")) {
						isLocalhost = 0;
					} else {
						isLocalhost = 1;
					}

					Context context = listItemView.getContext();
					// Action mode hides all three buttons. A new (discovered) server offers add,
					// and a saved one offers edit and delete.
					ViewUtils.setVisible(listItemView.addButton, !inActionMode && item.isNew());
					ViewUtils.setVisible(listItemView.editButton, !inActionMode && !item.isNew());
					ViewUtils.setVisible(listItemView.deleteButton, !inActionMode && !item.isNew());
					listItemView.setChecked(inActionMode && item.selected);
					int nameColorAttr;
					if (isLocalhost != 0) {
						nameColorAttr = R.attr.appTextColorMpdServer_Local;
					} else if (item.isNew()) {
						nameColorAttr = R.attr.appTextColorMpdServer_Discovered;
					} else {
						nameColorAttr = R.attr.appTextColorMpdServer_Saved;
					}

					TextView nameText = listItemView.nameText;
					if (nameText != null) {
						// isLocalhost doubles as the typeface style, so local server names are
						// bold.
						nameText.setTypeface(null, isLocalhost);
						nameText.setTextColor(AppUtils.resolveColorAttr(context, nameColorAttr));
						nameText.setText(serverInfo.getDisplayName());
					}

					TextView infoText = listItemView.infoText;
					if (infoText != null) {
						infoText.setText(serverInfo.getServerAddress());
					}

					TextView testResultText = listItemView.testResultText;
					if (testResultText != null) {
						ConnectionState state = item.connectionState;
						ServerErrorKind testResult = item.mode;
						SpannableStringBuilder builder = new SpannableStringBuilder();
						String message = "";
						ConnectionTester tester = item.connection;
						// A live connection or a Success result shows the state label in secondary
						// colour. Otherwise the tester's own message is used, and the result
						// kind's message only when that is empty.
						if (tester != null && tester.state.isConnected() || testResult == ServerErrorKind.Success) {
							message = state.getLabel();
							colorAttr = R.attr.colorListItemText_Secondary;
						} else {
							ConnectionTester failedTester = item.connection;
							if (failedTester != null && !failedTester.state.isConnected()) {
								String connectionResultMessage = failedTester.resultMessage;
								if (connectionResultMessage != null) {
									message = connectionResultMessage;
								}
							}

							if (message.length() == 0) {
								message = AppGlobals.getString(testResult.messageResId);
							}

							// the ordinal decides whether the message keeps the negative color, gets the attention color or none
							switch (testResult.ordinal()) {
								case 3:
								case 4:
								case 5:
								case 6:
								case 7:
								case 8:
								case 9:
								case 10:
									break;
								case 12:
									colorAttr = R.attr.appTextColorAttention;
									break;
								default:
									colorAttr = 0;
									break;
							}
						}

						// colorAttr 0 means plain text. A coloured message is dropped if the
						// fragment has no context.
						if (colorAttr == 0) {
							builder.append(message);
						} else {
							Context fragmentContext = fragment.getContext();
							if (fragmentContext != null) {
								builder.append(TextHelper.coloredText(colorAttr, fragmentContext, message));
							}
						}

						testResultText.setText(builder);
					}

					ServerStateIcon serverIcon = listItemView.serverIcon;
					if (serverIcon != null) {
						serverIcon.setConnectionState(connectionState);
						serverIcon.setConnectionTestResult(item.mode);
					}

					ConnectionTester statusSource = item.connection;
					ServerStatus client;
					if (statusSource != null) {
						client = statusSource.commandQueue;
					} else {
						client = null;
					}

					boolean showControls;
					// Controls need both a command queue and the setting. Every button below is
					// disabled when the server is unreachable or the playlist is empty.
					if (client != null) {
						if (AppGlobals.getSettings().showPlayerControls()) {
							showControls = true;
						} else {
							showControls = false;
						}
					} else {
						showControls = false;
					}

					ViewUtils.setVisible(listItemView.playerControls, showControls);
					if (showControls) {
						boolean isPlaying = client.isPlaying();
						boolean isStopped = client.isStopped();
						boolean isReachable = item.mode.isFinal();
						boolean isPlaylistEmpty = client.isPlaylistEmpty();
						View stopButton = listItemView.stopButton;
						if (stopButton != null) {
							stopButton.setEnabled(isReachable && !isStopped && !isPlaylistEmpty);
						}

						ImageView playPauseButton = listItemView.playPauseButton;
						if (playPauseButton != null) {
							playPauseButton.setEnabled(isReachable && !isPlaylistEmpty);
							playPauseButton.setImageResource(isPlaying ? R.drawable.ic_pause_black_24dp : R.drawable.ic_play_arrow_black_24dp);
						}

						View prevButton = listItemView.prevButton;
						if (prevButton != null) {
							prevButton.setEnabled(isReachable && !isStopped && !isPlaylistEmpty);
						}

						View nextButton = listItemView.nextButton;
						if (nextButton != null) {
							// Next additionally needs a following song, on top of the prev/stop
							// conditions.
							nextButton.setEnabled(isReachable && !isStopped && !isPlaylistEmpty && client.hasNextSong());
						}

						Command.TrackInfo currentTrack = client.currentTrack;
						String trackText;
						// Without a track title, the row falls back to a text built from the queue
						// length.
						if (currentTrack == null || (trackText = currentTrack.getTitleOrName()) == null) {
							Context viewContext = listItemView.getContext();
							int playlistlength = client.rawStatus.playlistlength;
							trackText = AppUtils.getQuantityString2(viewContext, R.plurals.title_player_queue_content, R.string.queue_is_empty, playlistlength, playlistlength);
						}

						TextView currentTrackText = listItemView.currentTrackText;
						if (currentTrackText != null) {
							currentTrackText.setText(trackText);
						}
					}

					listItemView.setListener(item);
					listItemView.setOnClickListener(new OutputClickListener(fragment, item, holder, 0));
				}

				return;
			}
// ItemsAdapter.getItemId, first-commit form
			case 2: {
				SortedList sortedList = ((ServersFragment) this.source).mServerItems;
				return ((ServerItem2) sortedList.get(position)).serverInfo.id;
			}
