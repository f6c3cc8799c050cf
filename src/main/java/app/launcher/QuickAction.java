package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dralalio.launcher.settings.SettingsActivity;
import dralalio.launcher.util.SwitchCaseException;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Generic quick actions to perform.
 *
 */

public final class QuickAction extends BaseAction {
	/**
	 * actionId must be 1–6, 20 or 21. Any other value throws SwitchCaseException from the label
	 * lookup before the superclass is built.
	 */
	public QuickAction(ActionHost actionContext, int actionId) {
		super(
			actionContext,
			0,
			Companion.getLabel(actionContext.context, actionId),
			Companion.getDrawableId(actionId),
			null,
			ViewCallback.INSTANCE,
			actionId,
			false,
			(actionId == 5),
			146
		);
		this.actionId = actionId;
	}

	public static final ActionCompanion Companion = new QuickAction.ActionCompanion(null);
	public final int actionId;

	public static final class ActionCompanion {
		public ActionCompanion(DefaultConstructorMarker $constructor_marker) {
		}

		public String getLabel(Context context, int actionId) {
			int labelId;
			// Unknown ids throw rather than fall back to a default label. Keep this list in step
			// with getDrawableId and perform.
			switch (actionId) {
				case 1:
					labelId = 2131821001;
					break;
				case 2:
					labelId = 2131820666;
					break;
				case 3:
					labelId = 2131821186;
					break;
				case 4:
					labelId = 2131821012;
					break;
				case 5:
					labelId = 2131820853;
					break;
				case 6:
					labelId = 2131820825;
					break;
				case 20:
					labelId = 2131821101;
					break;
				case 21:
					labelId = 2131821059;
					break;
				default:
					throw new SwitchCaseException(Integer.valueOf(actionId));
			}
			return context.getResources().getString(labelId);
		}

		public int getDrawableId(int actionId) {
			switch (actionId) {
				case 1:
					return 2131230991;
				case 2:
					return 2131230896;
				case 3:
					return 2131230957;
				case 4:
				// Ids 4 and 6 deliberately share one drawable.
				case 6:
					return 2131230939;
				case 5:
					return 2131230982;
				case 20:
					return 2131230971;
				case 21:
					return 2131230994;
				default:
					throw new SwitchCaseException(Integer.valueOf(actionId));
			}
		}
	}

	@Override
	public void activate(ActionHost actionHost, View anchor, ActionTarget target, Bundle extras) {
		// Each case here must match an id accepted by getLabel and getDrawableId, or construction
		// would already have failed.
		switch (actionId) {
			case 1:
				actionHost.panelController.toggle();
				break;
			case 2:
				actionHost.searchController.start();
				break;
			case 3: {
				Intent intent = new Intent("android.intent.action.VOICE_COMMAND");
				Context context = this.context;
				AppUtilsKt.addNewTaskFlagsDefault(intent, false, 1);
				// With a null anchor the intent carries no source bounds.
				intent.setSourceBounds(anchor != null ? AppUtilsKt.getScreenBounds(anchor) : null);
				ActivityOptionsHelper launchOptions = ActivityOptionsHelper.INSTANCE;
				Bundle viewOptions = launchOptions.makeOptions(anchor);
				// View-based options win. Context-based options are used only when forView returns
				// null.
				Bundle activityOptions = viewOptions == null ? launchOptions.defaultOptions(context) : viewOptions;
				try {
					context.startActivity(intent, activityOptions);
				} catch (ActivityNotFoundException e) {
					ContextExtKt.showToast(context, 2131820778, context, 0);
				} catch (Exception e) {
					ContextExtKt.showError(context, 2131820790, context, 0, e, null);
				}
				break;
			}
			case 4: {
				Context context = this.context;
				// setPackage pins this to a single package, so ActivityNotFoundException follows
				// whenever that package has no matching activity.
				Intent intent = new Intent("com.google.android.googlequicksearchbox.TEXT_ASSIST")
						.setPackage("com.google.android.googlequicksearchbox");
				AppUtilsKt.addNewTaskFlagsDefault(intent, false, 1);
				intent.setSourceBounds(anchor != null ? AppUtilsKt.getScreenBounds(anchor) : null);
				ActivityOptionsHelper launchOptions = ActivityOptionsHelper.INSTANCE;
				Bundle viewOptions = launchOptions.makeOptions(anchor);
				Bundle activityOptions = viewOptions == null ? launchOptions.defaultOptions(context) : viewOptions;
				try {
					context.startActivity(intent, activityOptions);
				} catch (ActivityNotFoundException e) {
					ContextExtKt.showToast(context, 2131820778, context, 0);
				} catch (Exception e) {
					ContextExtKt.showError(context, 2131820790, context, 0, e, null);
				}
				break;
			}
			case 5:
				// The popup is shown only from an anchor view. Without one, a toast is shown
				// instead.
				if (anchor != null) {
					actionHost.popupController.show(this, target, anchor);
				} else {
					Context context = this.context;
					ContextExtKt.showToast(context, 2131820790, context, 0);
				}
				break;
			case 6:
				SystemPanels.expand(context, anchor);
				break;
			case 20:
				actionHost.pageController.showPage(true, 2).content.reveal(anchor);
				break;
			case 21:
				SettingsActivity.Companion.start(actionHost);
				break;
			default:
				throw new SwitchCaseException(Integer.valueOf(this.actionId));
		}
	}
}
