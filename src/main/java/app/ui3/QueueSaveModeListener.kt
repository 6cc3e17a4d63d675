package app.ui3

import android.view.View
import android.widget.AdapterView
import app.config.AppSettings
import software.pelvivia.android.mpd.server.Command

class QueueSaveModeListener(
    private val settings: AppSettings,
    private val saveModes: EnumSpinnerAdapter
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // position indexes saveModes.constants. The enum name is stored, so renaming a constant loses
        // the saved choice.
        val mode = saveModes.constants[position] as Command.QueueSave.SaveMode
        settings.setString(settings.keys.queueSaveMode, mode.name)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
