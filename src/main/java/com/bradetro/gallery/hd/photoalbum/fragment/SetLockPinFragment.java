/*
 * Takes a user through setting up the private area's lock. A PinView in setup mode collects a PIN
 * and reports completion through onPinSet, which slides in a security-question panel. Pressing
 * done saves a oneTime flag, the chosen question and the answer to preferences, then replaces this
 * fragment with a PrivateFragment marked as coming from the pin lock. If the oneTime preference is
 * anything other than "0" when the view is created, the fragment goes to PrivateFragment straight
 * away.
 */
package com.bradetro.gallery.hd.photoalbum.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bradetro.gallery.hd.photoalbum.R;
import com.bradetro.gallery.hd.photoalbum.pinlock.PinView;
import com.bradetro.gallery.hd.photoalbum.pinlock.SetupListener;
import com.bradetro.gallery.hd.photoalbum.utils.AppConstants;
import com.bradetro.gallery.hd.photoalbum.utils.PreferenceUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

public final class SetLockPinFragment extends Fragment implements SetupListener {

    LinearLayout bottomLayout;
    LinearLayout topLayout;
    Context context;
    EditText answerEditText;
    MaterialSpinner securityQuestionSpinner;
    LinearLayout doneButton;
    PinView pinView;
    ImageView[] pinImageViews;
    /**
     * View ids for the ten digit images, ordered 1 through 9 and then 0; pinImageViews[i] holds
     * the view for pinResIds[i].
     */
    int[] pinResIds = new int[]{
            R.id.pin1,
            R.id.pin2,
            R.id.pin3,
            R.id.pin4,
            R.id.pin5,
            R.id.pin6,
            R.id.pin7,
            R.id.pin8,
            R.id.pin9,
            R.id.pin0,
    };
    Animation slideUpAnimation;
    Animation slideDownAnimation;

    @Override
    public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View v = paramLayoutInflater.inflate(R.layout.activity_set_lock_pin, container, false);
        answerEditText = (EditText) v.findViewById(R.id.editText);
        securityQuestionSpinner = (MaterialSpinner) v.findViewById(R.id.spinner);
        bottomLayout = (LinearLayout) v.findViewById(R.id.bottomLayout);
        topLayout = (LinearLayout) v.findViewById(R.id.topLayout);
        doneButton = (LinearLayout) v.findViewById(R.id.btnDone);
        pinView = (PinView) v.findViewById(R.id.pinView);
        // Registers this fragment as the setup listener, so the PinView calls onPinSet once a PIN
        // is entered.
        pinView.setModeSetup(this);
        slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        // The spinner's items come from the same list the done handler reads, so the selected
        // index maps back to the same question text.
        securityQuestionSpinner.setItems(AppConstants.getSecurityQuestions());
        pinImageViews = new ImageView[10];
        for (int i = 0; i < 10; i++) {
            pinImageViews[i] = (ImageView) v.findViewById(pinResIds[i]);
        }
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // An empty answer blocks saving; the text is not trimmed, so an answer of only
                // spaces is accepted.
                if (answerEditText.getText().toString().equals("")) {
                    Toast.makeText(context, "Please write your answer", Toast.LENGTH_SHORT).show();
                } else {
                    // Marks setup as done; onCreateView reads this key and skips to the private
                    // area on later visits.
                    PreferenceUtil.setPreferenceString(context, "oneTime", "1");
                    PreferenceUtil.setPreferenceString(context, "securityQue", AppConstants.getSecurityQuestions().get(securityQuestionSpinner.getSelectedIndex()));
                    PreferenceUtil.setPreferenceString(context, "securityAns", answerEditText.getText().toString());
                    // Continue to the private area in a new transaction
                    PrivateFragment privateFragment = new PrivateFragment();
                    FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    // The frompinlock argument tells PrivateFragment it was reached through this
                    // lock flow.
                    bundle.putBoolean("frompinlock", true);
                    privateFragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.setLockContainer, privateFragment);
                    fragmentTransaction.commit();
                }
            }
        });

        // The security question was already set up, so go straight to the private area
        if (PreferenceUtil.getPreference(getActivity(), "oneTime").equals("0")) {
            // Only the exact stored value "0" keeps the setup screen; the "1" written by the done
            // handler, or any other value, skips it.
            Log.d("ONCREATE Fragment", "First Launch");
        } else {
            Log.d("ONCREATE Fragment", "After Launch");
            PrivateFragment privateFragment = new PrivateFragment();
            FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putBoolean("frompinlock", true);
            privateFragment.setArguments(bundle);
            // Uses the same parent fragment manager container, setLockContainer, as the done
            // handler.
            fragmentTransaction.replace(R.id.setLockContainer, privateFragment);
            fragmentTransaction.commit();
        }

        return v;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    @Override
    public final void onPinSet() {
        bottomLayout.startAnimation(slideUpAnimation);
        bottomLayout.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
    }
}
