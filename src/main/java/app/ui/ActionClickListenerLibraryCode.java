// Code cut from ActionClickListener.java (app/ui): kind 0 (a read of InfoGridView.MODE),
// which nothing constructs: only kinds 1 to 4 are built. InfoGridView.MODE stands nowhere. The
// default kind (the drawer header's version, kind 4) is back in ActionClickListener. Kept as it
// stood, out of the build (README).

// ActionClickListener.java imports only these used
import software.pelvivia.android.mpd.view.InfoGridView;

// ActionClickListener.java, onClick(), the kind as it stood
            case 0: {
                int mode = InfoGridView.MODE;
                break;
            }
