package com.melvomex.eid.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.melvomex.eid.R

/** Tells where the birth date and the card serial number are found. */
class IndividualHelpDialogFragment : DialogFragment() {
    /**
     * Built in onCreateDialog so the DialogFragment can rebuild it after recreation. The OK button
     * has no listener and only dismisses.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.gss_eid_individual_help)
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
