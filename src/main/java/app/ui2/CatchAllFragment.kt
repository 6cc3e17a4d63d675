/*
 * A fallback pane for an MPD object: it inflates a layout with one text view and, once the view
 * exists, shows the object's display name there.
 */
package app.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import software.pelvivia.android.mpd.R

class CatchAllFragment : MpdObjectFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.catch_all_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! throws if the inflated layout has no view with the id text.
        view.findViewById<TextView>(R.id.text)!!.apply {
            text = mpdObject.getDisplayName()
        }
    }
}
