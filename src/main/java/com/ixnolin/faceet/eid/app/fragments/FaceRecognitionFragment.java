/*
 * Launches the face recognition activity with the current identity and the host activity's
 * settings, then turns its result into the next navigation step, a result set on the host
 * activity, or an error. A click seeds RequestIdGenerator from the TraceContext values and
 * launches AuthenticationActivity through a launcher registered in onCreate. When the result
 * returns, the generator's current order id is written back into TraceContext so the request count
 * carries on. Successful authentication forwards the reference token; failures either go to the
 * activity's handleError or become a short toast.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.telvotec.auth.CameraException;
import com.telvotec.auth.DuplicateStepForCommissionException;
import com.telvotec.auth.ExpiredCommissionTokenException;
import com.telvotec.auth.FaceRecognitionViewModel;
import com.telvotec.auth.InvalidCommissionTokenException;
import com.telvotec.auth.TraceContext;
import com.ixnolin.faceet.app.activities.AuthenticationActivity;
import com.ixnolin.faceet.core.business.models.Configuration;
import com.ixnolin.faceet.core.utils.RequestIdGenerator;
import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDAuthenticateActivity;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;
import com.ixnolin.faceet.eid.app.custom_views.ProgressButtonView;
import com.ixnolin.faceet.eid.business.exceptions.DeviceRootedException;

import java.util.Objects;

/**
 * A {@link Fragment} representing the Face Recognition step of the app.
 */
public final class FaceRecognitionFragment extends Fragment implements ActivityResultCallback<ActivityResult> {
    /**
     * Registered in onCreate, since activity result launchers must be registered before the
     * fragment is started; this fragment itself is the callback.
     */
    public ActivityResultLauncher<Intent> authenticationLauncher;
    public FaceRecognitionViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authenticationLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_face_recognition, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is activity-scoped; its identityViewModel supplies the national code and
        // serial used when launching and when returning the result.
        viewModel = new ViewModelProvider(requireActivity()).get(FaceRecognitionViewModel.class);
        bindViews(view);
    }

    /**
     * This method is used to bind class instances to the views of current fragment.
     *
     * @param view the View
     */
    public void bindViews(@NonNull View view) {
        ProgressButtonView faceRecognitionButton = view.findViewById(R.id.face_recognition_button);
        faceRecognitionButton.setOnClickListener(this::onFaceRecognitionClick);
    }

    /**
     * This method is used to handle click event on face recognition button.
     */
    public void onFaceRecognitionClick(View view) {
        // The generator is seeded with the trace id, creation time and current request counter, so
        // ids produced during face recognition continue from TraceContext's count;
        // onActivityResult copies the count back.
        RequestIdGenerator.init(TraceContext.getInstance().traceId,
                TraceContext.getInstance().createdAt,
                TraceContext.getInstance().requestCounter);
        // Both reads throw NullPointerException if no identity has been stored yet.
        String nationalCode = Objects.requireNonNull(viewModel.identityViewModel.identityLive.getValue()).data.getNationalCode();
        String serialNumber = Objects.requireNonNull(viewModel.identityViewModel.identityLive.getValue().data.getSerial());
        Intent intent = new Intent(requireActivity(), AuthenticationActivity.class);
        // Configuration carries the identity plus the host activity's license, commission token,
        // service type and secure-window flag; the host must be an EIDBaseActivity.
        Configuration configuration = new Configuration(nationalCode, serialNumber,
                ((EIDBaseActivity) requireActivity()).getLicense(),
                ((EIDBaseActivity) requireActivity()).getCommissionToken(),
                ((EIDBaseActivity) requireActivity()).getServiceType(),
                ((EIDBaseActivity) requireActivity()).isSecureWindowEnabled());
        intent.putExtra(AuthenticationActivity.CONFIGURATION, configuration);
        // No picture in this run: one left from an earlier picture run would select the match by
        // picture instead of by SSN.
        AuthenticationActivity.image = null;
        authenticationLauncher.launch(intent);
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // This runs for every result, before any branch, so TraceContext.requestCounter picks up
        // the ids used by the authentication activity.
        int orderId = RequestIdGenerator.getInstance().getCurrentOrderId();
        TraceContext.getInstance().requestCounter = orderId;
        @StringRes int errorStringRes;
        // A result without data shows the unknown-error toast regardless of its result code.
        if (result.getData() != null) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                boolean isAuthenticated = result.getData().getBooleanExtra("IS_AUTHENTICATED", false);
                String authenticationToken = result.getData().getStringExtra("AUTHENTICATION_REFERENCE_TOKEN");
                // On success the token goes to the activity's navigateToSingleAction. When that
                // returns false, the host is treated as an EIDAuthenticateActivity, which gets
                // RESULT_OK with the authenticated flag, token and national code, finishes, and is
                // told the process is done.
                if (isAuthenticated) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ARG_AUTHENTICATION_REFERENCE_TOKEN", authenticationToken);
                    if (!((EIDBaseActivity) requireActivity()).navigateToSingleAction(bundle)) {
                        String nationalCode = Objects.requireNonNull(viewModel.identityViewModel.identityLive.getValue()).data.getNationalCode();
                        EIDAuthenticateActivity activity = (EIDAuthenticateActivity) requireActivity();
                        Intent intent = new Intent();
                        intent.putExtra("IS_AUTHENTICATED", true);
                        intent.putExtra("AUTHENTICATION_REFERENCE_TOKEN", authenticationToken);
                        intent.putExtra("NATIONAL_CODE", nationalCode);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                        activity.onProcessFinished();
                    }
                    return;
                } else {
                    errorStringRes = R.string.not_authenticated;
                }
            } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                String errorCode = result.getData().getStringExtra("ERROR_CODE");
                switch (errorCode) {
                    // Codes 0, 1, 12, 16, 17 and 18 go to the activity's handleError with a
                    // matching exception and return without a toast. The other listed codes pick a
                    // toast message, and any unlisted code gets the unknown-error message.
                    case "0":
                    case "1": {
                        ((EIDBaseActivity) requireActivity()).
                                handleError(new CameraException("Face recognition camera preview failed"));
                        return;
                    }
                    case "4": {
                        errorStringRes = R.string.camera_permission_needed;
                        break;
                    }
                    case "6": {
                        errorStringRes = R.string.http_exception_general;
                        break;
                    }
                    case "7": {
                        errorStringRes = R.string.face_recognition_low_resolution_error;
                        break;
                    }
                    case "12": {
                        ((EIDBaseActivity) requireActivity()).handleError(new DeviceRootedException());
                        return;
                    }
                    case "13": {
                        errorStringRes = R.string.melli_code_and_serial_not_match_error;
                        break;
                    }
                    case "15": {
                        errorStringRes = R.string.civil_registration_out_of_service_error;
                        break;
                    }
                    case "16": {
                        ((EIDBaseActivity) requireActivity()).handleError(new InvalidCommissionTokenException());
                        return;
                    }
                    case "17": {
                        ((EIDBaseActivity) requireActivity()).handleError(new DuplicateStepForCommissionException());
                        return;
                    }
                    case "18": {
                        ((EIDBaseActivity) requireActivity()).handleError(new ExpiredCommissionTokenException());
                        return;
                    }
                    case "19": {
                        errorStringRes = R.string.time_out;
                        break;
                    }
                    case "20": {
                        errorStringRes = R.string.no_internet;
                        break;
                    }
                    case "21": {
                        errorStringRes = R.string.server_unreachable;
                        break;
                    }
                    default: {
                        errorStringRes = R.string.face_recognition_unknown_error;
                    }
                }
            } else {
                // Result codes other than OK and CANCELED end here with no toast.
                return;
            }
        } else {
            errorStringRes = R.string.face_recognition_unknown_error;
        }
        // Reached only by paths that set errorStringRes: no data, not authenticated, or a cancel
        // code mapped to a message.
        Toast.makeText(requireContext(), errorStringRes, Toast.LENGTH_SHORT).show();
    }
}
