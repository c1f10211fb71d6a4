/*
 * Runs the registration form, with fields for name, password, repeated password and e-mail. The
 * button handler checks them in a fixed order, stops at the first failure, focuses that field and
 * shows a toast. When all pass, it shows the progress dialog, hides the keyboard and sends a
 * registration request with the e-mail. The reply's message is shown, and on success the screen
 * goes back.
 */
package com.fenrano.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrano.R;
import com.fenrano.base.BaseFragment;
import com.fenrano.model.NewRegister;
import com.fenrano.network.APIService;
import com.fenrano.network.RetrofitClientInstance;
import com.fenrano.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterFragment extends BaseFragment {

    private EditText edtUserName, edtUserPass, edtRePass, edtUserMail;
    private Button btnRegister;
    private APIService service;
    private ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Resizing the window for the soft keyboard keeps the lower fields and the button
        // reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        edtUserName = getView().findViewById(R.id.edt_user_name);
        edtUserPass = getView().findViewById(R.id.edt_user_pass);
        edtRePass = getView().findViewById(R.id.edt_re_pass);
        edtUserMail = getView().findViewById(R.id.edt_mail);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading....");
        service = RetrofitClientInstance.getRetrofitInstance().create(APIService.class);
        view.findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() != null)
                    getActivity().onBackPressed();
            }
        });
        btnRegister = getView().findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(view1 -> {
            String userName = edtUserName.getText().toString();
            String userPass = edtUserPass.getText().toString();
            String rePass = edtRePass.getText().toString();
            String userMail = edtUserMail.getText().toString();
            // Checks run top to bottom and only the first failure is reported; with a name and
            // passwords "x" and "y", the mismatch shows even if the e-mail is empty.
            if(userName.isEmpty()) {
                edtUserName.requestFocus();
                Util.showToastMessage(getContext(), getString(R.string.user_name_empty));
            } else if(userPass.isEmpty()) {
                edtUserPass.requestFocus();
                Util.showToastMessage(getContext(), getString(R.string.user_pass_empty));
            } else if(rePass.isEmpty()) {
                edtRePass.requestFocus();
                Util.showToastMessage(getContext(), getString(R.string.re_pass_empty));
            } else if(!userPass.equals(rePass)) {
                edtRePass.requestFocus();
                Util.showToastMessage(getContext(), getString(R.string.re_pass_not_match));
            } else if(userMail.isEmpty()) {
                edtUserMail.requestFocus();
                Util.showToastMessage(getContext(), getString(R.string.user_mail_empty));
            } else {
                progressDialog.show();
                hideKeyboard();
                // The request carries only the e-mail; the other fields decide whether this branch
                // is reached.
                register(userMail);
            }
        });
    }

    private void register(final String userMail) {
        Call<NewRegister> call = service.getRegister(userMail);
        call.enqueue(new Callback<NewRegister>() {
            @Override
            public void onResponse(Call<NewRegister> call, Response<NewRegister> response) {
                progressDialog.dismiss();
                NewRegister registerUser = response.body();
                // A null body means an error status or empty content, so the HTTP status message
                // is shown and nothing else happens.
                if(registerUser == null) {
                    Util.showToastMessage(getContext(), response.message());
                    return;
                }
                // The server's message is shown on both success and error, so the user sees the
                // outcome either way.
                Util.showToastMessage(getContext(), registerUser.getError_message());
                // Registered: back to the choice, where the user logs in.
                if(registerUser.getError() == 0 && getActivity() != null)
                    getActivity().onBackPressed();
            }

            @Override
            public void onFailure(Call<NewRegister> call, Throwable t) {
                progressDialog.dismiss();
                // A network failure shows the exception's message only while the fragment still
                // has a context.
                if(getContext() != null)
                    Util.showToastMessage(getContext(), t.getMessage());
            }
        });
    }

    private void hideKeyboard()
    {
        // With no focused view there is no window token to close the keyboard against, so nothing
        // is done.
        View view =  getActivity().getCurrentFocus();
        if(view != null) {
            InputMethodManager imm = ( InputMethodManager ) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
