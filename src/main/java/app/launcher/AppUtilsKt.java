/*
 * Android helpers for a launcher; the only shared state is two static fields that isTraceEnabled
 * fills and reuses. Spring animations follow one path: animateViewProperty finds or creates a
 * per-property SpringAnimation stored in a view tag, applyAnimationParams and animateWithDefaults
 * swap its SpringForce, and waitForTransition or awaitDetach suspend a coroutine until it ends.
 * Several methods take a defaultsMask whose bits replace arguments with fixed values or resources.
 * The three scroll methods share one model of average item size, blendColors relies on the paired
 * sRGB conversions, and the Lottie parsers all funnel into KeyframesParser.createList.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.icu.util.ULocale;
import android.location.Address;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.LocaleList;
import android.os.Trace;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.util.Property;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowInsets;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.os.LocaleListCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.work.BackoffPolicy;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableColorValue;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.utils.Utils;
import com.android.billingclient.api.BillingResult;
import com.auth0.android.jwt.Claim;
import com.auth0.android.jwt.JWT;

import dralalio.launcher.util.DIDException;
import dralalio.launcher.util.SIException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class AppUtilsKt {
   /**
    * Set by isTraceEnabled to the value of Trace.TRACE_TAG_APP, read by reflection, and passed to
    * isTagEnabledMethod on every later call.
    */
   public static long traceTagValue;
   /**
    * Null until the reflective path in isTraceEnabled first runs; once set, isTraceEnabled skips
    * the direct Trace.isEnabled call and goes straight to reflection.
    */
   public static Method isTagEnabledMethod;

   public static AnimatableIntegerValue parseInteger(JsonReader reader, LottieComposition composition) throws IOException {
      // Integer keyframes are read unscaled, since parseKeyframes passes a scale of 1.0.
      return new AnimatableIntegerValue(parseKeyframes(reader, composition, IntegerValueParser.INSTANCE));
   }

   /**
    * Expects an int count, then for each entry a UTF string parsed as a Uri and a boolean flag. A
    * null array, or a count of zero or less, gives an empty list.
    */
   public static UriList deserializeUriList(byte[] bytes) {
      UriList uriList = new UriList();
      if (bytes == null) {
         return uriList;
      }
      ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
      ObjectInputStream in = null;
      try {
         in = new ObjectInputStream(byteStream);
         // If the stream ends early or is malformed, the IOException is printed and the entries
         // already read are kept, so a partial list is returned rather than an error.
         for (int count = in.readInt(); count > 0; count--) {
            Uri uri = Uri.parse(in.readUTF());
            boolean flag = in.readBoolean();
            UriList.Entry entry = new UriList.Entry(uri, flag);
            uriList.entries.add(entry);
         }
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         // in stays null when the ObjectInputStream constructor itself fails, because it reads a
         // stream header; then only the byte stream is closed.
         if (in != null) {
            try {
               in.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
         try {
            byteStream.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
      return uriList;
   }

   /**
    * Suspends until the running spring ends. Returns Unit at once when it isn't running; otherwise
    * returns COROUTINE_SUSPENDED, which makes the calling coroutine wait for the end listener to
    * resume it.
    */
   public static final Object waitForTransition(final SpringAnimation animator, Continuation<? super Unit> continuation) {
      if (!animator.isRunning()) {
         return Unit.INSTANCE;
      }
      CancellableContinuationImpl cancellable = new CancellableContinuationImpl<>(IntrinsicsKt.intercepted(continuation), 1);
      final Continuation continuationHandle = cancellable;
      // Follows the suspendCancellableCoroutine sequence: set up cancellability, register the
      // listener and the cancellation handler, then read the result.
      cancellable.initCancellability();
      final DynamicAnimation.OnAnimationEndListener listener = new DynamicAnimation.OnAnimationEndListener() {
         @Override
         public void onAnimationEnd(DynamicAnimation anim, boolean canceled, float value, float velocity) {
            // sets the listener's slot to null
            animator.removeEndListener(this);
            // Resumes with Unit whether the spring ended normally or was canceled; the canceled
            // flag isn't passed on.
            continuationHandle.resumeWith(Unit.INSTANCE);
         }
      };
      animator.addEndListener(listener);
      // drops the end listener again when the coroutine is cancelled
      final class RemoveListenerOnCancel extends kotlin.jvm.internal.Lambda implements Function1 {
         @Override
         public Object invoke(Object cause) {
            animator.removeEndListener(listener);
            return Unit.INSTANCE;
         }

         public RemoveListenerOnCancel() {
            super(1);
         }
      }
      // Without this handler, a cancelled waiter would leave its listener on the animator until
      // the spring next ends.
      cancellable.invokeOnCancellation(new RemoveListenerOnCancel());
      // getResult returns COROUTINE_SUSPENDED while the listener hasn't fired; if the continuation
      // was already resumed, Unit is returned directly.
      Object result = cancellable.getResult();
      if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
         return result;
      }
      return Unit.INSTANCE;
   }

   /**
    * Only AppInfoActionItem entries contribute, in list order, as short flattened component names
    * such as "pkg/.Main". Other items are skipped and duplicates are kept.
    */
   public static final ArrayList<String> collectComponentNames(List<? extends LaunchableItem> items) {
      ArrayList<String> names = new ArrayList<>();
      for (LaunchableItem item : items) {
         String name = null;
         AppInfoActionItem appItem = item instanceof AppInfoActionItem ? (AppInfoActionItem) item : null;
         if (appItem != null) {
            name = appItem.appInfo.componentName.flattenToShortString();
         }
         if (name != null) {
            names.add(name);
         }
      }
      return names;
   }

   /**
    * A fresh SpringForce replaces any previous one on the animator, and finalPosition is set only
    * when non-null.
    */
   public static final SpringAnimation applyAnimationParams(SpringAnimation animator, float stiffness, float dampingRatio, Float finalPosition) {
      SpringForce spring = new SpringForce();
      spring.setStiffness(stiffness);
      spring.setDampingRatio(dampingRatio);
      if (finalPosition != null) {
         spring.setFinalPosition(finalPosition.floatValue());
      }
      animator.setSpring(spring);
      return animator;
   }

   /**
    * Falls back to the secondary text only when the primary text is null, so an empty primary text
    * is returned as is. When both are null the result is "".
    */
   public static String getMessageText(ShortcutSource source) {
      CharSequence text = source.getPrimaryText();
      String message;
      if (text == null || (message = text.toString()) == null) {
         CharSequence fallback = source.getSecondaryText();
         if (fallback != null) {
            message = fallback.toString();
         } else {
            message = null;
         }
      }
      return message == null ? "" : message;
   }

   /**
    * The key is stored twice: as a top-level string extra and inside a Bundle under the
    * show-fragment-args extra, so a receiver reading either place finds it.
    */
   public static final Intent putFragmentArgs(Intent intent, String key) {
      Bundle bundle = new Bundle();
      bundle.putString(":settings:fragment_args_key", key);
      intent.putExtra(":settings:fragment_args_key", key);
      intent.putExtra(":settings:show_fragment_args", bundle);
      return intent;
   }

   public static View inflateView(ViewGroup parent, int layoutId, boolean attachToRoot, int defaultsMask) {
      // Bit 2 of defaultsMask overrides attachToRoot with false; the parent is still passed, so it
      // supplies layout params for the inflated root.
      boolean attach = (defaultsMask & 2) != 0 ? false : attachToRoot;
      return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, attach);
   }

   /**
    * Suspends until the ViewPropertyAnimator runs its end action, then resumes with Unit. Unlike
    * waitForTransition, the end action is registered without first checking whether anything is
    * animating.
    */
   public static final Object awaitEndAction(ViewPropertyAnimator animator, Continuation<? super Unit> continuation) {
      CancellableContinuationImpl cancellable = new CancellableContinuationImpl<>(IntrinsicsKt.intercepted(continuation), 1);
      final Continuation continuationHandle = cancellable;
      cancellable.initCancellability();
      animator.withEndAction(new Runnable() {
         @Override
         public final void run() {
            continuationHandle.resumeWith(Unit.INSTANCE);
         }
      });
      Object result = cancellable.getResult();
      if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
         return result;
      }
      return Unit.INSTANCE;
   }

   public static final int getPixelOffset(Context context, int dimenId) {
      // Resources.getDimensionPixelOffset truncates the scaled dimension to a whole pixel count.
      return context.getResources().getDimensionPixelOffset(dimenId);
   }

   /**
    * Calls attempt once when maxAttempts is below 1. Otherwise it calls attempt up to maxAttempts
    * times, following each redirect with a new request that keeps the body and API key. Input and
    * result must be HttpBackend request and response objects, as the casts below require.
    */
   public static <TInput, TResult, TException extends Throwable> TResult retryWithRedirects(int maxAttempts, TInput input, Attempt<TInput, TResult, TException> attempt, Fallback<TInput, TResult> fallback) throws TException {
      if (maxAttempts < 1) {
         return (TResult) attempt.apply(input);
      }
      Object result;
      do {
         result = attempt.apply(input);
         // Example with maxAttempts 3 and a server that always redirects: attempts run at counts
         // 3, 2 and 1. After the third, --maxAttempts gives 0 and the loop ends, returning the
         // third response even though it still carries a redirect URL.
         HttpBackend.HttpRequest request = (HttpBackend.HttpRequest) input;
         HttpBackend.HttpResponse response = (HttpBackend.HttpResponse) result;
         URL redirectUrl = response.redirectUrl;
         if (redirectUrl != null) {
            logDebug("CctTransportBackend", "Following redirect to: %s", redirectUrl);
            URL target = response.redirectUrl;
            input = (TInput) new HttpBackend.HttpRequest(target, request.requestBody, request.apiKey);
         } else {
            // A null input ends the loop, so a response without a redirect is returned right away.
            input = null;
         }
      } while (input != null && --maxAttempts >= 1);
      return (TResult) result;
   }

   /**
    * Checks the did claim against keyInfo.did, then the issuer, then verifies an RSA SHA-512
    * signature over the header and payload with keyInfo.publicKey. Each failure throws
    * DIDException or SIException; on success the same JWT object is returned.
    */
   public static final JWT verifyJwtSignature(JWT jwt, JwtVerifier.KeyInfo keyInfo) throws DIDException, SIException {
      // an absent claim reads as an empty claim, whose string is null
      Claim didClaim = jwt.getClaim("did");
      if (!Intrinsics.areEqual(didClaim.asString(), keyInfo.did)) {
         throw new DIDException();
      }
      // Any issuer other than the exact string "launcher-backend" is rejected, and a missing
      // issuer fails this comparison too.
      if (!Intrinsics.areEqual(jwt.getIssuer(), "launcher-backend")) {
         throw new SIException("issuer invalid.", null, 2);
      }
      String encoded = jwt.toString();
      int length = encoded.length();
      int lastDot = -1;
      // Scans backwards for the last '.', which separates the signature from the header.payload
      // part. A token with no dot fails here, before the signature is decoded.
      for (int index = length - 1; index >= 0; index--) {
         if (encoded.charAt(index) == '.') {
            lastDot = index;
            break;
         }
      }
      if (lastDot < 0) {
         throw new SIException("JWT invalid.", null, 2);
      }
      byte[] signatureBytes;
      try {
         // 11 = URL_SAFE | NO_PADDING | NO_WRAP
         signatureBytes = Base64.decode(jwt.getSignature(), 11);
      } catch (IllegalArgumentException e) {
         throw new SIException("Received bytes didn't correspond to a valid Base64 encoded string.", e);
      }
      PublicKey publicKey = keyInfo.publicKey;
      // the signed part is header and payload, everything before the last dot
      byte[] signedBytes = jwt.toString().substring(0, lastDot).getBytes(kotlin.text.Charsets.UTF_8);
      boolean verified;
      try {
         Signature signature = Signature.getInstance("SHA512withRSA");
         signature.initVerify(publicKey);
         signature.update(signedBytes);
         verified = signature.verify(signatureBytes);
      } catch (NoSuchAlgorithmException e) {
         // A missing algorithm is raised as an unchecked RuntimeException rather than an
         // SIException, so a platform failure stays distinct from a bad token.
         throw new RuntimeException(e);
      } catch (InvalidKeyException e) {
         throw new SIException("Invalid key specification.", null, 2);
      } catch (SignatureException e) {
         throw new SIException("Signature exception.", null, 2);
      }
      // verify returns false for a well-formed signature that doesn't match; that case gets its
      // own message.
      if (!verified) {
         throw new SIException("Signature verification failed.", null, 2);
      }
      return jwt;
   }

   public static AnimatableFloatValue parseFloat(JsonReader reader, LottieComposition composition) throws IOException {
      // Delegates with scaling on, so these floats are multiplied by Lottie's dp scale.
      return parseFloat(reader, composition, true);
   }

   /**
    * Maps stored ints 0 to 4 onto WorkManager network types; any other value throws
    * IllegalArgumentException.
    */
   public static NetworkType toNetworkType(int value) {
      NetworkType type;
      switch (value) {
         case 0:
            type = NetworkType.NOT_REQUIRED;
            break;
         case 1:
            type = NetworkType.CONNECTED;
            break;
         case 2:
            type = NetworkType.UNMETERED;
            break;
         case 3:
            type = NetworkType.NOT_ROAMING;
            break;
         case 4:
            type = NetworkType.METERED;
            break;
         default:
            throw new IllegalArgumentException("Could not convert " + value + " to NetworkType");
      }

      return type;
   }

   public static final float getDisplayDensity(Context context) {
      return context.getResources().getDisplayMetrics().density;
   }

   /**
    * Looks a column up by plain name, then by its backtick-quoted name, then, on API 25 and below,
    * by a suffix scan over all column names. Throws IllegalArgumentException naming the available
    * columns if nothing matches.
    */
   public static int getColumnIndexOrThrow(Cursor cursor, String name) {
      int index = cursor.getColumnIndex(name);
      found: {
         if (index < 0) {
            index = cursor.getColumnIndex("`" + name + "`");
            if (index < 0) {
               // older SQLite versions may report columns prefixed with the table name
               if (Build.VERSION.SDK_INT <= 25 && name.length() != 0) {
                  String[] columnNames = cursor.getColumnNames();
                  String dotSuffix = "." + name;
                  String quotedSuffix = "." + name + "`";
                  for (index = 0; index < columnNames.length; index++) {
                     String column = columnNames[index];
                     // The length check requires at least one character before the dot: for name
                     // "id", "t.id" (length 4) matches. The quoted form must also start with a
                     // backtick, as in "`t.id`". On a match, break found leaves index at that
                     // column's position.
                     if (column.length() >= name.length() + 2
                           && (column.endsWith(dotSuffix) || column.charAt(0) == '`' && column.endsWith(quotedSuffix))) {
                        break found;
                     }
                  }
               }
               // Reached when the scan finds nothing or doesn't run, so index is -1 below and the
               // method throws.
               index = -1;
            }
         }
      }
      if (index >= 0) {
         return index;
      }
      String available = "";
      // Any exception while listing the columns leaves the list empty in the message, so the
      // missing-column error is still thrown.
      try {
         available = Arrays.toString(cursor.getColumnNames());
      } catch (Exception e) {
         // keep the empty column list in the message
      }
      throw new IllegalArgumentException("column '" + name + "' does not exist. Available columns: " + available);
   }

   /**
    * A null bundle gives the shared ERROR result. A non-zero response code returns a result built
    * from the bundle's code and debug message. Success needs all three purchase lists present and
    * non-null, and then returns the shared OK result.
    */
   public static BillingResult parsePurchasesResult(Bundle bundle, String skuType, String operation) {
      BillingResult errorResult = BillingResults.ERROR;
      if (bundle == null) {
         BillingUtils.logWarn("BillingClient", String.format("%s got null owned items list", operation));
         return errorResult;
      }
      int responseCode = BillingUtils.getResponseCode(bundle, "BillingClient");
      String debugMessage = BillingUtils.getDebugMessage(bundle, "BillingClient");
      BillingResult result = BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage)
            .build();
      if (responseCode != 0) {
         BillingUtils.logWarn("BillingClient", String.format("%s failed. Response code: %s", operation, Integer.valueOf(responseCode)));
         return result;
      }
      // containsKey alone doesn't ensure the values are non-null, so each list is checked again
      // below.
      if (bundle.containsKey("INAPP_PURCHASE_ITEM_LIST") && bundle.containsKey("INAPP_PURCHASE_DATA_LIST")
            && bundle.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
         ArrayList<String> skus = bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
         ArrayList<String> purchases = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
         ArrayList<String> signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
         if (skus == null) {
            BillingUtils.logWarn("BillingClient", String.format("Bundle returned from %s contains null SKUs list.", operation));
            return errorResult;
         }
         if (purchases == null) {
            BillingUtils.logWarn("BillingClient", String.format("Bundle returned from %s contains null purchases list.", operation));
            return errorResult;
         }
         if (signatures == null) {
            BillingUtils.logWarn("BillingClient", String.format("Bundle returned from %s contains null signatures list.", operation));
            return errorResult;
         }
         return BillingResults.OK;
      }
      BillingUtils.logWarn("BillingClient", String.format("Bundle returned from %s doesn't contain required fields.", operation));
      return errorResult;
   }

   public static void reportError(Throwable cause, String message, int defaultsMask) {
      ErrorLogger.log(cause, message);
   }

   /**
    * Without smooth scrolling, the offset is the number of items before the visible range. With
    * it, the offset is that count times the average visible item size, plus how far the first
    * child sits above the start padding.
    */
   public static int computeScrollOffset(RecyclerView.State state, OrientationHelper orientation, View startChild,
         View endChild, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbar, boolean reverseLayout) {
      if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startChild != null && endChild != null) {
         int minPosition = Math.min(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild));
         int maxPosition = Math.max(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild));
         int itemsBefore;
         if (reverseLayout) {
            // In reverse layout, the items before are those after the last visible one: 50 items
            // with max position 14 gives 50 - 14 - 1 = 35.
            itemsBefore = Math.max(0, state.getItemCount() - maxPosition - 1);
         } else {
            itemsBefore = Math.max(0, minPosition);
         }
         if (!smoothScrollbar) {
            return itemsBefore;
         }
         // Example: children at positions 10 and 14 spanning 500 px average 500 / 5 = 100 px per
         // item. With 10 items before and the first child starting 30 px above the padding, the
         // result is 1000 + 30 = 1030.
         return Math.round(itemsBefore * ((float) Math.abs(orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild))
               / (Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1))
               + (orientation.getStartAfterPadding() - orientation.getDecoratedStart(startChild)));
      }
      // No children, no items or a null child gives 0.
      return 0;
   }

   /**
    * Uses the enum ordinal, so the ints match intToWorkState only while WorkInfo.State keeps the
    * order ENQUEUED, RUNNING, SUCCEEDED, FAILED, BLOCKED, CANCELLED; under that order the two
    * functions round-trip.
    */
   public static int stateToInt(WorkInfo.State state) {
      int value;
      switch (state.ordinal()) {
         case 0:
            value = 0;
            break;
         case 1:
            value = 1;
            break;
         case 2:
            value = 2;
            break;
         case 3:
            value = 3;
            break;
         case 4:
            value = 4;
            break;
         case 5:
            value = 5;
            break;
         default:
            throw new IllegalArgumentException("Could not convert " + state + " to int");
      }

      return value;
   }

   public static AnimatableColorValue parseColor(JsonReader reader, LottieComposition composition) throws IOException {
      // Color keyframes are read unscaled through parseKeyframes.
      return new AnimatableColorValue(parseKeyframes(reader, composition, ColorValueParser.INSTANCE));
   }

   /**
    * Inverse of stateToInt: 0 to 5 map back to the six states, and anything else throws.
    */
   public static WorkInfo.State intToWorkState(int value) {
      WorkInfo.State state;
      switch (value) {
         case 0:
            state = WorkInfo.State.ENQUEUED;
            break;
         case 1:
            state = WorkInfo.State.RUNNING;
            break;
         case 2:
            state = WorkInfo.State.SUCCEEDED;
            break;
         case 3:
            state = WorkInfo.State.FAILED;
            break;
         case 4:
            state = WorkInfo.State.BLOCKED;
            break;
         case 5:
            state = WorkInfo.State.CANCELLED;
            break;
         default:
            throw new IllegalArgumentException("Could not convert " + value + " to State");
      }

      return state;
   }

   public static final Intent addNewTaskFlags(Intent intent, boolean taskOnHome) {
      // NEW_TASK with CLEAR_TASK starts the target in a task cleared of any earlier activities.
      // addFlags ORs the bits in, so flags already on the intent stay.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      if (taskOnHome) {
         intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
      }

      return intent;
   }

   public static final IBinder getWindowToken(Activity activity) {
      // peekDecorView doesn't create the decor view, so this returns null until the window has
      // one.
      View decorView = activity.getWindow().peekDecorView();
      return decorView != null ? decorView.getWindowToken() : null;
   }

   public static final void setInsetsListener(View view,
         final kotlin.jvm.functions.Function4<? super View, ? super WindowInsets, ? super Rect, ? super Rect, ?> action) {
      // Padding and margins are captured once, when the listener is installed, so each insets pass
      // hands action the original values rather than ones an earlier pass already changed.
      final Rect initialPadding = new Rect(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
            view.getPaddingBottom());
      ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
      ViewGroup.MarginLayoutParams marginParams = layoutParams instanceof ViewGroup.MarginLayoutParams
            ? (ViewGroup.MarginLayoutParams) layoutParams : null;
      // Views whose layout params carry no margins get an all-zero margin rect.
      final Rect initialMargins = marginParams != null
            ? new Rect(marginParams.leftMargin, marginParams.topMargin, marginParams.rightMargin, marginParams.bottomMargin)
            : new Rect(0, 0, 0, 0);
      view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
         @Override
         public final WindowInsets onApplyWindowInsets(View target, WindowInsets insets) {
            action.invoke(target, insets, initialPadding, initialMargins);
            // The insets are returned unchanged, so they are not consumed here.
            return insets;
         }
      });
      // Insets are dispatched only to attached views, so a detached view gets a
      // RequestInsetsOnAttach attach-state listener instead of an immediate request.
      if (view.isAttachedToWindow()) {
         view.requestApplyInsets();
      } else {
         view.addOnAttachStateChangeListener(new RequestInsetsOnAttach());
      }
   }

   public static <T> List<com.airbnb.lottie.value.Keyframe<T>> parseKeyframes(JsonReader reader, LottieComposition composition, LottieValueParser<T> parser) throws IOException {
      // Keyframes are read with a scale of 1.0 and the final createList flag off.
      return KeyframesParser.createList(reader, composition, 1.0F, parser, false);
   }

   public static final void tintDrawable(Drawable drawable, int color) {
      // Clears any existing tint list before applying the single color.
      drawable.setTintList(null);
      drawable.setTint(color);
   }

   /**
    * When scaled is true, Lottie's dp scale is used instead of 1.0.
    */
   public static AnimatableFloatValue parseFloat(JsonReader reader, LottieComposition composition, boolean scaled) throws IOException {
      return new AnimatableFloatValue(KeyframesParser.createList(reader, composition,
            scaled ? Utils.dpScale() : 1.0F, FloatValueParser.INSTANCE, false));
   }

   /**
    * Bit 2 of defaultsMask replaces outValue with a fresh TypedValue, and bit 4 forces reference
    * resolution. The boolean from resolveAttribute isn't checked, so an attribute missing from the
    * theme returns whatever data the TypedValue already holds, which is 0 for a fresh one.
    */
   public static int resolveThemeInt(Context context, int attr, TypedValue outValue, boolean resolveRefs, int defaultsMask) {
      TypedValue value;
      if ((defaultsMask & 2) != 0) {
         value = new TypedValue();
      } else {
         value = outValue;
      }
      boolean resolve = (defaultsMask & 4) != 0 ? true : resolveRefs;
      context.getTheme().resolveAttribute(attr, value, resolve);
      return value.data;
   }

   /**
    * Without smooth scrolling, the extent is the number of visible items: positions 10 and 14 give
    * 5. With it, the extent is the pixel span of the visible children, capped at the orientation's
    * total space.
    */
   public static int computeScrollExtent(RecyclerView.State state, OrientationHelper orientation,
         View startChild, View endChild, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbar) {
      if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startChild != null && endChild != null) {
         if (!smoothScrollbar) {
            return Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1;
         }
         int extent = orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild);
         return Math.min(orientation.getTotalSpace(), extent);
      }
      return 0;
   }

   public static void logDebug(String tag, String format, Object arg) {
      prefixTag(tag);
      // String.format throws IllegalFormatException if format and arg don't fit together.
      String.format(format, arg);
   }

   /**
    * Bit 1 of defaultsMask substitutes stiffness 200 and bit 2 a damping ratio of 1.0. Either way,
    * applyAnimationParams installs a new SpringForce.
    */
   public static SpringAnimation animateWithDefaults(SpringAnimation animator, float stiffness, float dampingRatio, Float finalPosition, int defaultsMask) {
      applyAnimationParams(animator, (defaultsMask & 1) != 0 ? 200.0F : stiffness, (defaultsMask & 2) != 0 ? 1.0F : dampingRatio, finalPosition);
      return animator;
   }

   /**
    * A locale without an explicit script gets the likely one from ICU, so zh-TW yields Hant. A
    * locale that already names a script returns it unchanged.
    */
   public static final String scriptOf(Locale locale) {
      String script = locale.getScript();
      return script.length() == 0 ? ULocale.addLikelySubtags(ULocale.forLocale(locale)).getScript()
            : script;
   }

   /**
    * The toast always shows the generic error string, and the cause is logged with a null message.
    */
   public static void showErrorToast(Throwable cause, Context context, String message, int defaultsMask) {
      Toast.makeText(context, context.getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
      ErrorLogger.log(cause, null);
   }

   /**
    * sRGB-to-linear transfer on a 0..1 channel: a linear segment at or below 0.04045 and the 2.4
    * power curve above it. For example, 0.5 maps to about 0.214.
    */
   public static float srgbToLinear(float value) {
      return value <= 0.04045F ? value / 12.92F : (float) Math.pow((value + 0.055F) / 1.055F, 2.4000000953674316);
   }

   /**
    * Without smooth scrolling, the range is the item count. With it, the range is the average
    * visible item size times the item count, so 100 px per item over 50 items gives 5000.
    */
   public static int computeScrollRange(RecyclerView.State state, OrientationHelper orientation, View startChild,
         View endChild, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbar) {
      if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startChild != null && endChild != null) {
         if (!smoothScrollbar) {
            return state.getItemCount();
         }
         return (int) ((float) (orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild))
               / (Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1)
               * state.getItemCount());
      }
      return 0;
   }

   /**
    * Copies the entries in their LocaleList order into a new list; an empty LocaleList gives an
    * empty list.
    */
   public static final List<Locale> localeListToList(LocaleList localeList) {
      int size = localeList.size();
      ArrayList<Locale> locales = new ArrayList<>(size);
      for (int index = 0; index < size; index++) {
         locales.add(localeList.get(index));
      }
      return locales;
   }

   /**
    * Same wait as waitForTransition but through a SafeContinuation. No cancellation handler is
    * registered, so the listener stays on the animator until the spring ends.
    */
   public static final Object awaitDetach(final SpringAnimation animator, Continuation<? super Unit> continuation) {
      if (!animator.isRunning()) {
         return Unit.INSTANCE;
      }
      SafeContinuation safeContinuation = new SafeContinuation<>(IntrinsicsKt.intercepted(continuation));
      final Continuation resumeTarget = safeContinuation;
      DynamicAnimation.OnAnimationEndListener listener = new DynamicAnimation.OnAnimationEndListener() {
         @Override
         public void onAnimationEnd(DynamicAnimation anim, boolean canceled, float value, float velocity) {
            // sets the listener's slot to null
            animator.removeEndListener(this);
            resumeTarget.resumeWith(Unit.INSTANCE);
         }
      };
      animator.addEndListener(listener);
      // getOrThrow yields COROUTINE_SUSPENDED until the listener calls resumeWith; if the resume
      // happened first, it returns Unit instead.
      Object result = safeContinuation.getOrThrow();
      if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
         return result;
      }
      return Unit.INSTANCE;
   }

   /**
    * Computes the Julian Day Number of the calendar's date in integer arithmetic, ignoring the
    * time of day. Calendar.MONTH is zero-based, hence the +1.
    */
   public static final int toJulianDay(Calendar calendar) {
      int year = calendar.get(Calendar.YEAR);
      int month = calendar.get(Calendar.MONTH) + 1;
      int day = calendar.get(Calendar.DAY_OF_MONTH);
      // Java division truncates toward zero, so monthOffset is -1 for January (-13/12) and
      // February (-12/12) and 0 from March on (-11/12). This treats January and February as the
      // last months of the previous year.
      int monthOffset = (month - 14) / 12;
      int yearDays = (year + 4800 + monthOffset) * 1461 / 4;
      // For January, month - 2 - monthOffset * 12 is 1 - 2 + 12 = 11, giving 367 * 11 / 12 = 336
      // days for the months before it in the shifted year. The last term applies the Gregorian
      // century correction.
      return day - 32075 + yearDays + 367 * (month - 2 - monthOffset * 12) / 12 - (year + 4900 + monthOffset) / 100 * 3 / 4;
   }

   public static <T extends RoomDatabase> RoomDatabase.Builder<T> databaseBuilder(Context context,
         Class<T> databaseClass, String name) {
      // A blank name such as "  " is rejected here, before Room sees it.
      if (name.trim().length() == 0) {
         throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
      }
      return Room.databaseBuilder(context, databaseClass, name);
   }

   public static final <T> void forEachReversed(List<? extends T> list, Function1<? super T, ?> action) {
      // An empty list returns before any index is computed.
      if (list.isEmpty()) {
         return;
      }
      int index = list.size();
      // Walking from the last index down means action may remove the current element without
      // shifting the elements still to be visited.
      while (--index >= 0) {
         action.invoke(list.get(index));
      }
   }

   /**
    * Mask bit 1 forces taskOnHome to true.
    */
   public static Intent addNewTaskFlagsDefault(Intent intent, boolean taskOnHome, int defaultsMask) {
      addNewTaskFlags(intent, (defaultsMask & 1) != 0 ? true : taskOnHome);
      return intent;
   }

   public static Intent createPlayStoreIntent(Context context, String packageName) {
      return new Intent("android.intent.action.VIEW")
            .setData(new Uri.Builder().scheme("market").authority("details").appendQueryParameter("id", packageName).build())
            .putExtra("android.intent.extra.REFERRER",
                  new Uri.Builder().scheme("android-app").authority(context.getPackageName()).build());
   }

   public static final <T> List<T> takeFirst(List<? extends T> list, int count) {
      // Returns a subList view backed by list when list is longer than count, otherwise list
      // itself. No copy is made either way, so later changes to list show through. Example: five
      // elements with count 3 give a view of the first three.
      if (count < 0) {
         throw new IllegalArgumentException("Requested element count " + count + " is less than zero.");
      }
      return list.size() > count ? (List<T>) list.subList(0, count) : (List<T>) list;
   }

   /**
    * Same mask handling as resolveThemeInt; the resolved value is converted to pixels with the
    * current display metrics.
    */
   public static float resolveThemeDimension(Context context, int attr, TypedValue outValue, boolean resolveRefs, int defaultsMask) {
      TypedValue value;
      if ((defaultsMask & 2) != 0) {
         value = new TypedValue();
      } else {
         value = outValue;
      }
      boolean resolve = (defaultsMask & 4) != 0 ? true : resolveRefs;
      context.getTheme().resolveAttribute(attr, value, resolve);
      return value.getDimension(context.getResources().getDisplayMetrics());
   }

   /**
    * Inverse of srgbToLinear: linear at or below 0.0031308, otherwise 1.055 * value^(1/2.4) -
    * 0.055. For example, 0.214 maps back to about 0.5.
    */
   public static float linearToSrgb(float value) {
      return value <= 0.0031308F ? value * 12.92F
            : (float) (Math.pow(value, 0.4166666567325592) * 1.0549999475479126 - 0.054999999701976776);
   }

   public static final String describeBillingResult(BillingResult result) {
      // Produces text such as "Billing code 3: <debug message>".
      return new StringBuilder("Billing code ").append(result.getResponseCode()).append(": ")
            .append(result.getDebugMessage()).toString();
   }

   public static final void setOnEditorAction(EditText editText, final int actionId,
         final kotlin.jvm.functions.Function0<?> action) {
      editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override
         public final boolean onEditorAction(TextView view, int id, KeyEvent event) {
            boolean handled;
            // Only the configured action id is consumed; returning false for any other id lets the
            // default editor handling run.
            if (id == actionId) {
               action.invoke();
               handled = true;
            } else {
               handled = false;
            }
            return handled;
         }
      });
   }

   /**
    * Formats formatId with two arguments. Bit 8 of defaultsMask loads the first from defaultId
    * (resource 0 when bit 2 is set) instead of using defaultString. Bit 0x10 loads the second from
    * presentId (0 when bit 4 is set) instead of using presentString. With mask 0, both
    * CharSequence arguments are used as given.
    */
   public static String getStringOrDefault(Context context, int formatId, int defaultId, int presentId, CharSequence defaultString,
         CharSequence presentString, int defaultsMask) {
      int presentRes = (defaultsMask & 4) != 0 ? 0 : presentId;
      return context.getString(formatId, (defaultsMask & 8) != 0 ? context.getString((defaultsMask & 2) != 0 ? 0 : defaultId) : defaultString,
            (defaultsMask & 0x10) != 0 ? context.getString(presentRes) : presentString);
   }

   public static void logException(Throwable cause, String message, int defaultsMask) {
      String text = "logException: message: " + (String) null + " cause: " + cause + "\nstackTrace: "
            + kotlin.collections.ArraysKt.joinToString(cause.getStackTrace(), "\n", "", "", -1, "...", null);
   }

   /**
    * Picks the first non-null place name from locality, sub-locality, feature name, thoroughfare,
    * sub-admin area and admin area, in that order. Failing all of those, it returns the first
    * address line, which may itself be null.
    */
   public static final String getAddressLocality(Address address) {
      String locality = address.getLocality();
      if (locality == null) {
         locality = address.getSubLocality();
      }
      if (locality == null) {
         locality = address.getFeatureName();
      }
      if (locality == null) {
         locality = address.getThoroughfare();
      }
      if (locality == null) {
         locality = address.getSubAdminArea();
      }
      if (locality == null) {
         locality = address.getAdminArea();
      }
      return locality == null ? address.getAddressLine(0) : locality;
   }

   public static final void clearTimeOfDay(Calendar calendar) {
      // HOUR_OF_DAY is used so the result is midnight regardless of AM/PM; the date and time zone
      // are kept.
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
   }

   /**
    * Returns the view's cached SpringAnimation for property, creating and tagging one on first
    * use. Bit 2 of defaultsMask substitutes stiffness 200 and bit 4 damping 0.75, but these apply
    * only when the animator is created; a cached one keeps its existing spring.
    */
   public static SpringAnimation animateViewProperty(View view, DynamicAnimation.ViewProperty property,
         float stiffness, float dampingRatio, Float finalPosition, int defaultsMask) {
      try {
         if ((defaultsMask & 2) != 0) {
            stiffness = 200.0F;
         }
         if ((defaultsMask & 4) != 0) {
            dampingRatio = 0.75F;
         }
         int tagId;
         // each property keeps its animator in its own view tag
         if (Intrinsics.areEqual(property, DynamicAnimation.TRANSLATION_X)) {
            tagId = R.id.spring_translation_x;
         } else if (Intrinsics.areEqual(property, DynamicAnimation.TRANSLATION_Y)) {
            tagId = R.id.spring_translation_y;
         } else if (Intrinsics.areEqual(property, DynamicAnimation.TRANSLATION_Z)) {
            tagId = R.id.spring_translation_z;
         } else if (Intrinsics.areEqual(property, DynamicAnimation.SCALE_X)) {
            tagId = R.id.spring_scale_x;
         } else if (Intrinsics.areEqual(property, DynamicAnimation.SCALE_Y)) {
            tagId = R.id.spring_scale_y;
         } else if (Intrinsics.areEqual(property, DynamicAnimation.ROTATION)) {
            tagId = R.id.spring_rotation;
         } else if (Intrinsics.areEqual(property, DynamicAnimation.ROTATION_X)) {
            tagId = R.id.spring_rotation_x;
         } else if (Intrinsics.areEqual(property, DynamicAnimation.ROTATION_Y)) {
            tagId = R.id.spring_rotation_y;
         } else if (Intrinsics.areEqual(property, DynamicAnimation.X)) {
            tagId = R.id.spring_x;
         } else if (Intrinsics.areEqual(property, DynamicAnimation.Y)) {
            tagId = R.id.spring_y;
         } else if (Intrinsics.areEqual(property, DynamicAnimation.Z)) {
            tagId = R.id.spring_z;
         } else if (Intrinsics.areEqual(property, DynamicAnimation.ALPHA)) {
            tagId = R.id.spring_alpha;
         } else if (Intrinsics.areEqual(property, DynamicAnimation.SCROLL_X)) {
            tagId = R.id.spring_scroll_x;
         } else {
            if (!Intrinsics.areEqual(property, DynamicAnimation.SCROLL_Y)) {
               // IllegalAccessException is a checked exception; the catch below rethrows it, and
               // anything else, unchanged through rethrowUnchecked.
               throw new IllegalAccessException("Unknown ViewProperty: " + property);
            }
            tagId = R.id.spring_scroll_y;
         }
         Object tag = view.getTag(tagId);
         // A tag holding any other type counts as absent and is replaced.
         SpringAnimation animator = (SpringAnimation) (tag instanceof SpringAnimation ? tag : null);
         if (animator == null) {
            animator = new SpringAnimation(view, property);
            SpringForce spring = new SpringForce();
            spring.setDampingRatio(dampingRatio);
            spring.setStiffness(stiffness);
            animator.setSpring(spring);
            view.setTag(tagId, animator);
         }
         return animator;
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   public static LocaleList unwrapLocaleList(LocaleListCompat wrapper) {
      // A null wrapper gives null rather than an exception.
      if (wrapper == null) {
         return null;
      }
      return (LocaleList) wrapper.unwrap();
   }

   /**
    * Calls action once per set bit, lowest first, with the bit's value: bits 0b1010 give 2, then
    * 8. Zero or a negative value runs no iterations, because the first bit, 1, already exceeds it.
    */
   public static final void forEachSetBit(long bits, Function1<? super Long, ?> action) {
      for (long bit = 1L; bit <= bits; bit <<= 1) {
         if ((bit & bits) == bit) {
            action.invoke(bit);
         }
      }
   }

   public static AnimatablePointValue parsePoint(JsonReader reader, LottieComposition composition) throws IOException {
      // Points are scaled by the dp scale and parsed with the createList flag on, unlike the
      // scalar parsers.
      return new AnimatablePointValue(KeyframesParser.createList(reader, composition, Utils.dpScale(),
            PointValueParser.INSTANCE, true));
   }

   /**
    * first must be the same length as second or one character longer, otherwise
    * IllegalArgumentException. Characters alternate starting with first: "ace" and "bd" give
    * "abcde".
    */
   public static String interleaveStrings(String first, String second) {
      int difference = first.length() - second.length();
      if (difference < 0 || difference > 1) {
         throw new IllegalArgumentException("Invalid input received");
      }
      StringBuilder builder = new StringBuilder(second.length() + first.length());
      for (int index = 0; index < first.length(); index++) {
         builder.append(first.charAt(index));
         if (second.length() > index) {
            builder.append(second.charAt(index));
         }
      }
      return builder.toString();
   }

   /**
    * Compares with the configuration's primary locale, read from getLocales on API 24 and up and
    * from the legacy locale field before that. Only a differing locale changes the JVM default and
    * the resources configuration.
    */
   public static final void setAppLocale(Resources resources, Locale locale) {
      Configuration configuration = resources.getConfiguration();
      if (!Intrinsics.areEqual(locale,
            SdkLevels.atLeastN ? configuration.getLocales().get(0) : configuration.locale)) {
         Locale.setDefault(locale);
         configuration.setLocale(locale);
         resources.updateConfiguration(configuration, resources.getDisplayMetrics());
      }
   }

   public static void appendClickableSpan(SpannableStringBuilder builder, Context context, int textId, CharSequence text,
         Function1 action, int defaultsMask) {
      // Bit 4 of defaultsMask takes the text from textId (resource 0 when bit 2 is set) instead of
      // text. The ClickSpan covers exactly the appended text, with span flags 0.
      builder.append((defaultsMask & 4) != 0 ? context.getText((defaultsMask & 2) != 0 ? 0 : textId) : text, new ClickSpan(action, context), 0);
   }

   /**
    * 0 maps to EXPONENTIAL and 1 to LINEAR; other values throw.
    */
   public static BackoffPolicy intToBackoffPolicy(int value) {
      BackoffPolicy policy;
      switch (value) {
         case 0:
            policy = BackoffPolicy.EXPONENTIAL;
            break;
         case 1:
            policy = BackoffPolicy.LINEAR;
            break;
         default:
            throw new IllegalArgumentException("Could not convert " + value + " to BackoffPolicy");
      }

      return policy;
   }

   public static final float getDimension(Context context, int dimenId) {
      return context.getResources().getDimension(dimenId);
   }

   public static <T> ObjectAnimator createPathAnimator(T target, Property<T, PointF> property, Path path) {
      // With a null converter, the property receives the PointF positions along path directly.
      return ObjectAnimator.ofObject(target, property, null, path);
   }

   /**
    * Produces title--yy.MM.dd-HH:mm-z in GMT with Locale.ROOT, so the text doesn't depend on the
    * device's locale or time zone. An empty title becomes "unknown".
    */
   public static String formatTimestamp(Setting setting) {
      SimpleDateFormat format = new SimpleDateFormat("yy.MM.dd-HH:mm-z", Locale.ROOT);
      format.setTimeZone(TimeZone.getTimeZone("GMT"));
      return new StringBuilder(setting.getTitle().length() == 0 ? "unknown"
            : setting.getTitle()).append("--").append(format.format(Long.valueOf(setting.getLastUpdated())))
            .toString();
   }

   public static final <T> T withStyledAttributes(Context context, int[] attrs,
         Function1<? super TypedArray, ? extends T> action) {
      // The TypedArray is recycled in finally even if action throws, so action must not keep the
      // array or return it.
      TypedArray array = context.obtainStyledAttributes(attrs);
      try {
         return action.invoke(array);
      } finally {
         array.recycle();
      }
   }

   public static final Rect getScreenBounds(View view) {
      int[] location = new int[2];
      view.getLocationOnScreen(location);
      int left = location[0];
      int top = location[1];
      // getLocationOnScreen fills x, then y; right and bottom add the view's width and height to
      // them.
      int right = view.getWidth() + left;
      int bottom = view.getHeight() + top;
      return new Rect(left, top, right, bottom);
   }

   // blends in linear color space and converts the result back to sRGB
   public static int blendColors(float fraction, int startColor, int endColor) {
      // Equal colors are returned unchanged, skipping the round trip through the float
      // conversions.
      if (startColor == endColor) {
         return startColor;
      }
      // Alpha is interpolated directly; only red, green and blue pass through the linear
      // conversion.
      float startA = (startColor >> 24 & 0xff) / 255.0F;
      float startR = srgbToLinear((startColor >> 16 & 0xff) / 255.0F);
      float startG = srgbToLinear((startColor >> 8 & 0xff) / 255.0F);
      float startB = srgbToLinear((startColor & 0xff) / 255.0F);
      float endR = srgbToLinear((endColor >> 16 & 0xff) / 255.0F);
      float endG = srgbToLinear((endColor >> 8 & 0xff) / 255.0F);
      float endB = srgbToLinear((endColor & 0xff) / 255.0F);
      float a = ((endColor >> 24 & 0xff) / 255.0F - startA) * fraction + startA;
      float r = (endR - startR) * fraction + startR;
      float g = (endG - startG) * fraction + startG;
      float b = (endB - startB) * fraction + startB;
      // Example: halfway between opaque black and white gives linear 0.5 per channel, which
      // converts to about 0.735 and then 188 (0xBC), not 128.
      float red = linearToSrgb(r) * 255.0F;
      float green = linearToSrgb(g) * 255.0F;
      float blue = linearToSrgb(b) * 255.0F;
      // Shifting the rounded channels into place assembles ARGB. An alpha of 255 lands in the sign
      // bit, giving the usual negative int for opaque colors.
      int alphaBits = Math.round(a * 255.0F) << 24;
      int argb = Math.round(red) << 16 | alphaBits | Math.round(green) << 8;
      return Math.round(blue) | argb;
   }

   /**
    * Calls Trace.isEnabled first. Where that method is missing, it reads TRACE_TAG_APP and
    * isTagEnabled by reflection once, caches them in the static fields, then calls isTagEnabled.
    * Reflection failures other than InvocationTargetException yield false; an exception thrown
    * inside isTagEnabled is rethrown, wrapped if it is checked.
    */
   @SuppressLint("NewApi")
   public static boolean isTraceEnabled() {
      try {
         if (isTagEnabledMethod == null) {
            return Trace.isEnabled();
         }
      } catch (NoSuchMethodError | NoClassDefFoundError e) {
         // fall back to the reflective check below
      }
      boolean enabled = false;
      try {
         if (isTagEnabledMethod == null) {
            traceTagValue = Trace.class.getField("TRACE_TAG_APP").getLong(null);
            isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", long.class);
         }
         enabled = (Boolean) isTagEnabledMethod.invoke(null, traceTagValue);
      } catch (Exception e) {
         if (e instanceof InvocationTargetException) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
               throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
         }
      }
      return enabled;
   }

   /**
    * Every tracker must have key index 2. The first one that does not throws, after the earlier
    * trackers were already recorded. The sink must be an EventRecorder or the cast fails.
    */
   public static void enqueueAll(EventSink sink, List<MostUsedController.UsageScore> trackers) {
      for (MostUsedController.UsageScore tracker : trackers) {
         InfoId infoId = tracker.target.key;
         if (infoId.type != 2) {
            throw new IllegalStateException("Check failed.");
         }
         // Each tracker is recorded as its key id with its priority as the count.
         int id = infoId.id;
         int count = tracker.priority;
         ((EventRecorder) sink).record(id, count);
      }
   }

   /**
    * Same mask handling as resolveThemeInt; any non-zero data reads as true.
    */
   public static boolean resolveThemeBoolean(Context context, int attr, TypedValue outValue, boolean resolveRefs, int defaultsMask) {
      TypedValue value;
      if ((defaultsMask & 2) != 0) {
         value = new TypedValue();
      } else {
         value = outValue;
      }
      boolean resolve = (defaultsMask & 4) != 0 ? true : resolveRefs;
      context.getTheme().resolveAttribute(attr, value, resolve);
      return value.data != 0;
   }

   public static String prefixTag(String tag) {
      // Prepends a fixed namespace: tag "CctTransportBackend" gives
      // "TransportRuntime.CctTransportBackend".
      return "TransportRuntime." + tag;
   }

   public static final float celsiusToFahrenheit(float celsius) {
      // 100 gives 212, and -40 gives -40.
      return celsius * 1.8F + 32.0F;
   }

   /**
    * Type erasure makes the cast a no-op, so any Throwable, checked or not, is thrown unchanged
    * and unwrapped. The RuntimeException return type lets callers write throw
    * rethrowUnchecked(...); it never returns normally.
    */
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
