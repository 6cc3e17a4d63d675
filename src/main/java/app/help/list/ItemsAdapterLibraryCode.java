// Code cut from ItemsAdapter.java (app/help/list), as it stood. Wave 8 parked kind 1 (the radio
// stations filter list) here; wave 10 put it back, all but the line below: the filter row's tap
// and double-tap handler, a minified app callback (kind 12) that MultiPurposeHolder is not; no
// TapCallback for it stands in the tree. Put it back when one does. Kept out of the build (README).

// ItemsAdapter.onCreateViewHolder, case 1, after the holder is made
				ViewUtils.setOnTouchGesture(itemView, new MultiPurposeHolder(12, dlg, holder1));
