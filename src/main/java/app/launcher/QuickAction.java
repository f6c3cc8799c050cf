/*
 * Launcher quick action picked by an integer id. The constructor resolves its label and icon
 * through the companion, and activate dispatches on the same id. Accepted ids are 1 to 6, 20 and
 * 21. Any other id throws SwitchCaseException, first from getLabel during construction. Several
 * branches hand off to controllers held by the ActionHost, while the voice and assist branches
 * build and launch intents themselves.
 */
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
	 * Label and drawable are computed from actionId before the field is assigned, so both
	 * companion lookups must accept exactly the ids that activate handles.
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

	/**
	 * Stateless shared companion; the constructor reaches it statically through this field.
	 */
	public static final ActionCompanion Companion = new QuickAction.ActionCompanion(null);
	public final int actionId;

	public static final class ActionCompanion {
		public ActionCompanion(DefaultConstructorMarker marker) {
		}

		public String getLabel(Context context, int actionId) {
			int labelId;
			switch (actionId) {
				case 1:
					labelId = R.string.quick_action_glance;
					break;
				case 2:
					labelId = R.string.quick_action_search;
					break;
				case 3:
					labelId = R.string.quick_action_voice;
					break;
				case 4:
					labelId = R.string.quick_action_assistant;
					break;
				case 5:
					labelId = R.string.quick_action_menu;
					break;
				case 6:
					labelId = R.string.quick_action_notifications;
					break;
				case 20:
					labelId = R.string.quick_action_widgets;
					break;
				case 21:
					labelId = R.string.quick_action_settings;
					break;
				default:
					throw new SwitchCaseException(actionId);
			}
			// Resolves the string through the context's resources, so the label follows the
			// current configuration.
			return context.getResources().getString(labelId);
		}

		public int getDrawableId(int actionId) {
			switch (actionId) {
				case 1:
					return R.drawable.home_page_icon;
				case 2:
					return R.drawable.quick_action_search_icon;
				case 3:
					return R.drawable.quick_action_voice_icon;
				case 4:
				// Ids 4 and 6 fall through to the same notifications icon.
				case 6:
					return R.drawable.quick_action_notifications_icon;
				case 5:
					return R.drawable.quick_action_menu_icon;
				case 20:
					return R.drawable.quick_action_widgets_icon;
				case 21:
					return R.drawable.settings_section_icon;
				default:
					throw new SwitchCaseException(actionId);
			}
		}
	}

	@Override
	public void activate(ActionHost actionHost, View anchor, ActionTarget target, Bundle extras) {
		// Dispatches on the stored id; target is read only by the menu branch.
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
				// Launch options come from makeOptions(anchor) when it yields a bundle, else from
				// defaultOptions. The source bounds are null without an anchor.
				AppUtilsKt.addNewTaskFlagsDefault(intent, false, 1);
				intent.setSourceBounds(anchor != null ? AppUtilsKt.getScreenBounds(anchor) : null);
				ActivityOptionsHelper launchOptions = ActivityOptionsHelper.INSTANCE;
				Bundle viewOptions = launchOptions.makeOptions(anchor);
				Bundle activityOptions = viewOptions == null ? launchOptions.defaultOptions(context) : viewOptions;
				try {
					context.startActivity(intent, activityOptions);
				} catch (ActivityNotFoundException e) {
					ContextExtKt.showToast(context, R.string.app_not_found, context, 0);
				} catch (Exception e) {
					ContextExtKt.showError(context, R.string.generic_error, context, 0, e, null);
				}
				break;
			}
			// Same launch path as case 3, but the intent is pinned to one package, so it ends in
			// the not-found toast when that package is absent.
			case 4: {
				Context context = this.context;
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
					ContextExtKt.showToast(context, R.string.app_not_found, context, 0);
				} catch (Exception e) {
					ContextExtKt.showError(context, R.string.generic_error, context, 0, e, null);
				}
				break;
			}
			case 5:
				// The popup is positioned against an anchor view; without one, only a generic
				// error toast appears.
				if (anchor != null) {
					actionHost.popupController.show(this, target, anchor);
				} else {
					Context context = this.context;
					ContextExtKt.showToast(context, R.string.generic_error, context, 0);
				}
				break;
			case 6:
				SystemPanels.expand(context, anchor);
				break;
			case 20:
				// Shows page 2 and reveals its content from the anchor.
				actionHost.pageController.showPage(true, 2).content.reveal(anchor);
				break;
			case 21:
				SettingsActivity.Companion.start(actionHost);
				break;
			default:
				throw new SwitchCaseException(this.actionId);
		}
	}
}
