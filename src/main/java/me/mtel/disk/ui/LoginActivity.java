/*
 * Login screen with a phone field, a code field, buttons and a terms link, each wired in onCreate
 * to an ImeActionListener or LoginClickListener. sendCode and verifyCode each launch a coroutine
 * in the lifecycle scope, so the coroutine is cancelled if the activity is destroyed first.
 * startSmsRetriever registers a receiver for retrieved SMS and starts Play services SMS retrieval.
 * onDestroy unregisters that receiver.
 */
package me.mtel.disk.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import app.ui.actions.ConfirmCodeCoroutine;
import app.ui.actions.SendCodeCoroutine;
import actions.ImeActionListener;
import app.ui.actions.LoginClickListener;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import listener.SmsRetrieverListener;

import me.mtel.disk.R;

import receiver.SmsRetrievedReceiver;

public final class LoginActivity extends AppCompatActivity {
   /**
    * Kept so that onDestroy can unregister the receiver. Non-null means a receiver from
    * startSmsRetriever is registered.
    */
   public SmsRetrievedReceiver smsReceiver;
   /**
    * Caches views by id after the first successful findViewById. Ids that are not found are
    * searched again on the next call.
    */
   public final LinkedHashMap viewCache = new LinkedHashMap();

   public static final void startSmsRetriever(final LoginActivity activity) {
      SmsRetrieverClient client = SmsRetriever.getClient(activity);
      // Registers only when no receiver is held. onDestroy unregisters it and clears the field, so
      // each activity registers at most once.
      // Play services sends SMS_RETRIEVED from outside the app, so from API 33 the receiver is
      // registered as exported, which apps targeting API 34 must say.
      if (activity.smsReceiver == null && Build.VERSION.SDK_INT >= 33) {
         activity.registerReceiver(activity.smsReceiver = new SmsRetrievedReceiver(2, activity),
               new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), Context.RECEIVER_EXPORTED);
      } else if (activity.smsReceiver == null) {
         activity.registerReceiver(activity.smsReceiver = new SmsRetrievedReceiver(2, activity),
               new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));
      }

      // Retrieval starts on every call, even when the receiver from an earlier call is reused.
      Task<Void> task = client.startSmsRetriever();
      SmsRetrieverListener listener = new SmsRetrieverListener(activity);
      // Queue the success listener on the task
      task.addOnSuccessListener(listener);
   }

   public final View getCachedView(int id) {
      Integer key = id;
      LinkedHashMap cache = this.viewCache;
      View view = (View)cache.get(key);
      if (view == null) {
         view = this.findViewById(id);
         if (view != null) {
            cache.put(key, view);
         }
      }

      return view;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // No setContentView is needed here, because the layout given to the constructor was already
      // inflated by super.onCreate.
      TextInputEditText phoneInput = (TextInputEditText)this.getCachedView(R.id.login_phone_input);
      phoneInput.setOnEditorActionListener(new ImeActionListener(this, 0));
      MaterialButton sendCodeButton = (MaterialButton)this.getCachedView(R.id.login_send_code);
      sendCodeButton.setOnClickListener(new LoginClickListener(this, 0));
      TextInputLayout phoneLayout = (TextInputLayout)this.getCachedView(R.id.login_phone_layout);
      // The prefix is drawn in the field but is not part of its text, so the input holds only the
      // number typed after it.
      phoneLayout.setPrefixText((CharSequence)"+382 ");
      // Same view as phoneInput, this time taken from the cache.
      TextInputEditText focusedInput = (TextInputEditText)this.getCachedView(R.id.login_phone_input);
      focusedInput.requestFocus();
      // The null checks skip the keyboard request when there is no context or input service.
      // SHOW_IMPLICIT marks the request as not made by the user, so the system may decline to show
      // the keyboard.
      InputMethodManager inputManager = null;
      Object service;
      if (focusedInput != null) {
         Context context = focusedInput.getContext();
         if (context != null) {
            service = context.getSystemService(Context.INPUT_METHOD_SERVICE);
         } else {
            service = null;
         }

         inputManager = (InputMethodManager)service;
      }

      if (inputManager != null) {
         inputManager.showSoftInput(focusedInput, InputMethodManager.SHOW_IMPLICIT);
      }

      TextView termsLink = (TextView)this.getCachedView(R.id.login_terms_link);
      termsLink.setOnClickListener(new LoginClickListener(this, 1));
      TextInputEditText codeInput = (TextInputEditText)this.getCachedView(R.id.login_code_input);
      codeInput.setOnEditorActionListener(new ImeActionListener(this, 1));
      MaterialButton loginButton = (MaterialButton)this.getCachedView(R.id.login_action);
      loginButton.setOnClickListener(new LoginClickListener(this, 2));
   }

   @Override
   public final void onDestroy() {
      // unregisterReceiver throws if the receiver is not registered. Any exception is swallowed so
      // that destruction still reaches super.onDestroy.
      try {
         SmsRetrievedReceiver receiver = this.smsReceiver;
         if (receiver != null) {
            this.unregisterReceiver(receiver);
         }
      } catch (Exception ignored) {
      }

      // Cleared even when unregistering threw, so the activity no longer holds the receiver.
      this.smsReceiver = null;
      super.onDestroy();
   }

   /**
    * The arguments are code first, then phone. The coroutine is cancelled with the lifecycle scope
    * if the activity is destroyed while it runs.
    */
   public final void verifyCode(String code, String phone) {
      BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConfirmCodeCoroutine(this, code, phone));
   }

   /**
    * Each call launches a separate coroutine, and earlier ones are not cancelled.
    */
   public final void sendCode(String phone) {
      BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SendCodeCoroutine(this, phone));
   }

   /**
    * The layout passed to the base constructor is inflated during super.onCreate, which lets
    * onCreate find views straight away.
    */
   public LoginActivity() {
      super(R.layout.activity_login);
   }
}
