// Code cut from ItemsAdapter.java (app/help/list) in wave 8, as it stood: its kind 1 (the radio
// stations filter list, StationsFilterFragment), with its constructor and the import only it used.
// App code, not a library copy, but the fragment is still on pending.txt, and its errors made
// every method of the merged adapter throw, the help list's kind 0 included. Put it back into the
// same switches when StationsFilterFragment compiles. Kept out of the build (README).

// ItemsAdapter.java imports
import software.pelvivia.android.mpd.radio.provider.rbi.ui.StationsFilterFragment;

// ItemsAdapter.getItemCount, as it stood
			case 1:
				return ((StationsFilterFragment) owner).filters.size();
// ItemsAdapter.onCreateViewHolder, as it stood
			case 1: {
				StationsFilterFragment dlg = (StationsFilterFragment) this.owner;
				// Kind 1 keeps no inflater, so it builds one from the stored Context on every
				// call.
				View itemView = LayoutInflater.from((Context) this.source).inflate(R.layout.rb_stations_filter_item, viewGroup, false);
				FilterViewHolder holder1 = new FilterViewHolder(dlg, itemView);
				ViewUtils.setOnTouchGesture(itemView, new MultiPurposeHolder(12, dlg, holder1));
				return holder1;
			}
// ItemsAdapter.constructor (kind 1), as it stood
	/**
	 * Kind 1 stores the fragment as owner, which is the reverse of the other kinds.
	 */
	public ItemsAdapter(StationsFilterFragment dlg, Context source) {
		super();
		this.kind = 1;
		this.owner = dlg;
		this.source = source;
	}

// ItemsAdapter.onBindViewHolder, as it stood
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