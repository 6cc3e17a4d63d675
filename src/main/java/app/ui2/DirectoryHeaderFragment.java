/*
 * Shows a header for a directory being browsed: its display name, the item type's icon, the parent
 * path as a clickable subtitle, and a tinted back arrow. Views are looked up in onViewCreated and
 * filled by updateHeader. updateHeader runs on start and on menu invalidation, and while the
 * fragment is visible it also runs whenever the object loads or changes or the favorites reset. It
 * does nothing until the fragment is active, and it only fills views when the object is a
 * DirectoryList.
 */
package app.ui2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import app.task.PendingTask;
import app.theme.ThemeSupport;
import app.ui4.TextHelper;
import app.ui4.ViewUtils;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.DirectoryList;
import software.pelvivia.android.mpd.data.MpdObject;

public class DirectoryHeaderFragment extends MpdObjectFragment {
    public static final int HEADER_DEFAULT_ID;

    static {
        HEADER_DEFAULT_ID = 0;
    }

    public TextView titleView;
    public ImageView headerImage;
    public ImageView upArrow;
    public TextView subtitleView;

    @Override
    public final void invalidateMenu() {
        updateHeader();
        super.invalidateMenu();
    }

    @Override
    public final void onObjectLoaded(MpdObject mpdObject) {
        if (isVisible()) {
            updateHeader();
        }
    }

    @Override
    public final void onObjectChanged(MpdObject mpdObject) {
        // The base call updates the favourite menu item. The header is redrawn here only while the
        // fragment is visible.
        super.onObjectChanged(mpdObject);
        if (isVisible()) {
            updateHeader();
        }
    }

    public final void updateHeader() {
        // Returns early when the fragment is not active. The views written below are set only once
        // onViewCreated has run.
        if (!active)
            return;

        if (mpdObject instanceof DirectoryList) {
            DirectoryList directoryList = (DirectoryList) mpdObject;
            TextView textView = this.titleView;
            String displayName = mpdObject.getDisplayName();

            // The title uses the same favourite check as updateFavoriteMenu. Without a favorites
            // model the flag is false.
            boolean isFavorite = mpdObject != null && favoritesModel != null
                    && favoritesModel.isFavorite(mpdObject.getFavoritesUri());

            TextHelper.setHighlightedText(textView, displayName, false, null,
                    isFavorite);
            headerImage.setImageDrawable(AppCompatResources.getDrawable(requireContext(), this.viewInfo.iconRes));

            // Subtitle shows the parent path of the directory
            String title = directoryList.directory.dirEntry.getPath();
            // The subtitle is the path up to its last slash. a/b/c gives a/b; a name with no
            // slash, or an empty or null path, gives /. /a gives an empty string, which hides the
            // subtitle.
            if (title == null || title.length() == 0) {
                title = "/";
            } else {
                int index = title.lastIndexOf("/");
                if (index == -1) {
                    title = "/";
                } else {
                    title = title.substring(0, index);
                }
            }
            TextView subtitleView = this.subtitleView;
            // 0 is View.VISIBLE.
            subtitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : 0);
            subtitleView.setText(title);
        }
    }

    @Override
    public final void onFavoritesReset() {
        if (isVisible())
            updateHeader();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.directory_header_fragment, container, false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        updateHeader();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = (TextView) view.findViewById(R.id.title);
        headerImage = (ImageView) view.findViewById(R.id.header_image);
        upArrow = (ImageView) view.findViewById(R.id.up_arrow);
        subtitleView = (TextView) view.findViewById(R.id.subtitle);

        Context context = requireContext();
        int resolveResourceIdAttr = ThemeSupport.resolveResourceIdAttr(context, R.attr.appIconColorNeutral);
        this.upArrow.setImageDrawable(ThemeSupport.tintedDrawable(context, R.drawable.ic_arrow_back_white_24dp, resolveResourceIdAttr));

        // Code 0 is shared by the root view and, when the layout has one, the scrollable content,
        // so taps on either act alike. The up arrow uses code 1 and the subtitle code 2.
        ClickHandler onClickListener = new ClickHandler(this, 0);
        view.setOnClickListener(onClickListener);
        View scrollable = view.findViewById(R.id.scrollable_content);
        if (scrollable != null)
            scrollable.setOnClickListener(onClickListener);

        // Task 6 for this fragment is deferred until the view has been laid out.
        ViewUtils.runAfterLayout(view, new PendingTask(6, this));

        upArrow.setOnClickListener(new ClickHandler(this, 1));
        subtitleView.setOnClickListener(new ClickHandler(this, 2));
    }
}
