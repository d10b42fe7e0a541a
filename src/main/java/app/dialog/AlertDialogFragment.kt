/*
 * Builds a dialog from values kept in the fragment's arguments: newInstance puts the icon, the
 * title, the message and three button labels in a Bundle, and onCreateDialog reads them back into
 * an AlertDialog.Builder.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A message dialog with an icon, a title, a message and up to three buttons, each of which closes
 * it. An empty label shows no button.
 */
class AlertDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Arguments survive re-creation of the fragment, so the dialog is rebuilt from them after
        // a configuration change; requireArguments throws IllegalStateException when none were
        // set.
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setIcon(args.getInt("icon"))
            .setTitle(args.getString("title"))
            .setMessage(args.getString("message"))
            .setPositiveButton(args.getString("positive"), null)
            .setNeutralButton(args.getString("neutral"), null)
            .setNegativeButton(args.getString("negative"), null)
            .create()
    }

    companion object {
        @JvmStatic
        fun newInstance(icon: Int, title: String, message: String, positive: String, neutral: String, negative: String): AlertDialogFragment {
            val args = Bundle()
            args.putInt("icon", icon)
            args.putString("title", title)
            args.putString("message", message)
            args.putString("positive", positive)
            args.putString("neutral", neutral)
            args.putString("negative", negative)
            // Created through the no-argument constructor so the system can re-create it; all
            // state travels in the arguments.
            val fragment = AlertDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
