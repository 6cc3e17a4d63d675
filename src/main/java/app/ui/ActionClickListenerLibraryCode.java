// Code cut from ActionClickListener.java (app/ui) in wave 11: kind 0 (a read of InfoGridView.MODE)
// and the default kind (perform on the app component's util), which nothing constructs: only kinds
// 1 to 3 are built. InfoGridView.MODE and the component stand nowhere. Kept as they stood, out of
// the build (README).

// ActionClickListener.java imports only these used
import software.pelvivia.android.mpd.view.InfoGridView;

// ActionClickListener.java, onClick(), the kinds as they stood
    private void onClickWaiting(View view) {
        switch (kind) {
            case 0: {
                int mode = InfoGridView.MODE;
                break;
            }
            default: {
                MpdStandaloneApp app = MpdStandaloneApp.instance;
                // Any other kind runs perform on the component's util.
                WidgetHelpers.component().getUtil().perform();
            }
        }
    }
