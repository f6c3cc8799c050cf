/*
 * Fills the pro purchase dialog. bind shows or hides the help link, the plan toggle, the footer
 * and the regional notice, and sets the description. It then builds three price texts from the
 * billing view model's SKU details and hands them to the subclass through showPrices.
 * buildPriceText turns one plan and an optional override into two lines: a title over a smaller
 * HTML price line with discount, savings, trial and renewal wording. Subclasses decide whether a
 * secondary plan exists and whether the user counts as subscribed, which changes the plan choice
 * and the wording.
 */
package app.launcher;

import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import dralalio.launcher.util.SwitchCaseException;

import com.android.billingclient.api.SkuDetails;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class ProPurchaseView extends BaseLayoutHolder {
    public static final Companion Companion = new Companion(null);
    public final TextView titleView;
    public final TextView helpLinkView;
    public final TextView showAllPlansView;
    public final TextView footerView;
    public final TextView contentView;
    public final boolean showHelpLink = true;
    /**
     * Set once in the constructor; it drives both the plan toggle link and the footer.
     */
    public final boolean showPlans;

    public ProPurchaseView(HostActivity launcher) {
        super(launcher, R.layout.dialog_pro);

        this.titleView = rootView.findViewById(R.id.pro_title);
        this.helpLinkView = rootView.findViewById(R.id.help);
        this.showAllPlansView = rootView.findViewById(R.id.link);
        this.footerView = rootView.findViewById(R.id.footer);
        // contentTextView and rootView come from the base holder, whose constructor has already
        // run with the dialog layout before these lookups.
        this.contentView = contentTextView;

        this.showPlans = context.shouldShowMonthly() || context.shouldShowYearlyOnly();
    }

    /**
     * Arguments arrive as lifetime, monthly, then yearly or secondary, in the order bind builds
     * them.
     */
    public abstract void showPrices(CharSequence oneTimePrice,
                                    CharSequence monthlyPrice, CharSequence yearlyPrice);

    /**
     * A subclass returning true keeps the monthly plan in the third slot and prices it against the
     * yearly fallback, which enables the savings wording.
     */
    public boolean hasSecondaryPlan() {
        return false;
    }

    @Override
    public TextView getContentView() {
        return contentView;
    }

    public boolean getShowPlans() {
        return showPlans;
    }

    /**
     * Takes a default plan and an optional override of it; considerExpired allows trial wording.
     */
    public final CharSequence buildPriceText(SkuDetails inputPlanDetail, SkuDetails inputFallback, boolean considerExpired) {
        SkuDetails planDetail = inputPlanDetail;
        BillingPeriod defPeriod = BillingPeriod.LIFETIME;
        CharSequence trialText = null;
        SkuDetails fallback;
        if (inputFallback != null) {
            // the fallback is not used when it costs more than the plan for the same key
            if (!(inputPlanDetail != null
                    && Intrinsics.areEqual(inputFallback.getSku(), inputPlanDetail.getSku())
                    && inputFallback.getPriceAmountMicros() > inputPlanDetail.getPriceAmountMicros())) {
                fallback = inputFallback;
            } else {
                fallback = null;
            }
            // Reached when the override was dropped for being dearer, so the default plan is shown
            // instead.
            if (fallback == null) {
                fallback = planDetail;
            }
        } else {
            fallback = planDetail;
        }

        // planDetail is only kept when the fallback replaced it
        if (inputFallback == null || Intrinsics.areEqual(inputPlanDetail, fallback)) {
            planDetail = null;
        }

        // True only when both inputs are null.
        if (fallback == null) {
            return resources.getString(R.string.pro_plan_nodetails);
        }
        // Trial text follows the shown SKU's free trial period, only with considerExpired set and
        // a subscription reported by the view model; unknown periods give no trial text.
        if (considerExpired && context.subscriptionStatus().subscribed) {
            String freeTrialPeriod = fallback.getFreeTrialPeriod();
            Integer id;
            switch (freeTrialPeriod) {
                case "P1W":
                    id = R.string.pro_plan_trial_p1w;
                    break;
                case "P2W":
                    // A two-week trial gets a different string when the replaced default plan had
                    // a one-week trial.
                    boolean trial = Intrinsics.areEqual(planDetail != null
                            ? planDetail.getFreeTrialPeriod() : null, "P1W");
                    id = trial ? R.string.pro_plan_trial_p2w_after_p1w : R.string.pro_plan_trial_p2w;
                    break;
                case "P4W2D":
                    id = R.string.pro_plan_trial_p4w2d;
                    break;
                case "P8W5D":
                    id = R.string.pro_plan_trial_p8w5d;
                    break;
                default:
                    id = null;
                    break;
            }
            if (id != null) {
                trialText = resources.getText(id);
            }
        }

        // A null period ends in SwitchCaseException rather than a missing label.
        BillingPeriod period = SkuPeriods.periodOf(fallback.getSubscriptionPeriod());

        if (period == null) {
            throw new SwitchCaseException("null");
        }

        // indexed by the declaration order of BillingPeriod
        int planRes;
        switch (period.ordinal()) {
            case 0:
                planRes = R.string.pro_period_month;
                break;
            case 1:
                planRes = R.string.pro_period_year;
                break;
            case 2:
                planRes = R.string.pro_period_once;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        String plan = resources.getString(planRes);

        // The title prefers the trial text, else a one-time label for lifetime plans, else a
        // no-period label.
        CharSequence title = trialText != null
                ? trialText
                : (period == defPeriod)
                ? resources.getString(R.string.pro_plan_trial_onetime)
                : resources.getString(R.string.pro_plan_trial_noperiod);

        String priceText;
        // Same SKU with the replaced plan dearer means a price cut, e.g. 5.00 cut to 3.00, so both
        // prices are formatted; otherwise only the shown price appears.
        if (planDetail != null && Intrinsics.areEqual(planDetail.getSku(), fallback.getSku())
                && planDetail.getPriceAmountMicros() > fallback.getPriceAmountMicros()) {
            priceText = resources.getString(R.string.pro_plan_cta_plan_discount_format, planDetail.getPrice(), fallback.getPrice(), plan);
        } else {
            priceText = resources.getString(R.string.pro_plan_cta_plan_format, fallback.getPrice(), plan);
        }

        // Savings are only considered when the two SKUs differ, and only computed for monthly
        // against yearly.
        if (planDetail != null && !Intrinsics.areEqual(planDetail.getSku(), fallback.getSku())) {
            int savePercent;
            if (SkuPeriods.periodOf(planDetail.getSubscriptionPeriod()) == BillingPeriod.MONTHLY
                    && SkuPeriods.periodOf(fallback.getSubscriptionPeriod()) == BillingPeriod.YEARLY) {
                // Example: monthlyTotal = 100 * 12 = 1200 and yearlyPrice = 900 give floor((1 - 0.75) * 100)
                // = 25. With both values 0 the ratio is NaN and the cast yields 0.
                long monthlyTotal = planDetail.getPriceAmountMicros() * 12L;
                long yearlyPrice = fallback.getPriceAmountMicros();
                if (monthlyTotal >= yearlyPrice) {
                    savePercent = (int) Math.floor((1.0 - (double) yearlyPrice / monthlyTotal) * 100.0);
                } else {
                    savePercent = 0;
                }
            } else {
                savePercent = 0;
            }

            // Zero, which comes from a yearly price at or above twelve monthly prices, adds no
            // savings text.
            if (savePercent > 0) {
                String savedText = appContext.getString(R.string.pro_extra_savedpercent, savePercent + "%");
                priceText = resources.getString(R.string.pro_plan_cta_plan_exformat, priceText, savedText);
            }
        }

        // The wrappers nest in order: base price text, then the trial note, then the renewal note.
        if (trialText != null) {
            priceText = resources.getString(R.string.pro_plan_billing_format_ex_includingtrial, priceText);
        }

        // Lifetime purchases never get renewal wording; other periods get it whenever the subclass
        // reports no subscription.
        if (!isSubscribed() && period != defPeriod) {
            priceText = resources.getString(R.string.pro_plan_renewing_format, priceText);
        }

        // Only the price line is parsed as HTML and drawn at the smaller relative size; the title
        // stays full size. The N check picks the compact HTML mode where that overload exists.
        return new SpannableStringBuilder()
                .append(title).append('\n')
                .append(
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? Html.fromHtml(priceText, Html.FROM_HTML_MODE_COMPACT)
                                : Html.fromHtml(priceText),
                        new RelativeSizeSpan(0.85714287F),
                        0
                );
    }

    /**
     * The subclass's own subscription check, used for renewal and description wording; trial text
     * uses the view model's subscriptionStatus instead.
     */
    public abstract boolean isSubscribed();

    @Override
    public final void bind() {
        // A missing setting counts as false, so the regional notice keeps the visibility it has in
        // the layout.
        boolean isortisIndiaTrialsSuspendedVal = false;
        Boolean suspendedSetting = context.settings.getBoolean("show_free_trials_suspended_in_india");
        if (suspendedSetting != null) {
            isortisIndiaTrialsSuspendedVal = suspendedSetting.booleanValue();
        }

        TextView it;
        if (isortisIndiaTrialsSuspendedVal) {
            it = this.rootView.findViewById(R.id.phenotypic_india_cta);
            it.setVisibility(View.VISIBLE);
            String ctaText = AppUtilsKt.getStringOrDefault(it.getContext(), R.string.pro_plan_cta_plan_exformat, R.string.pro_plan_billing_freetrial, R.string.pro_purchase_planselector_1_text, null, null, 24);
            it.setText(ctaText);
            // The listener keeps this TextView only to get a context for opening the help article.
            it.setOnClickListener(new IndiaHelpClickListener(it));
        }

        it = this.helpLinkView;
        if (this.showHelpLink) {
            it.setVisibility(View.VISIBLE);
            it.setOnClickListener((view) -> {
                UrlOpener.openUrl(this.appContext, "https://help.app.example/article/10-purchase-help");
            });
        } else {
            it.setVisibility(View.GONE);
        }

        it = this.showAllPlansView;
        if (this.getShowPlans()) {
            it.setVisibility(View.VISIBLE);
            // The label is chosen from the toggle state at the time bind runs.
            it.setText(context.hasAllPlans ? R.string.pro_purchase_linktext_selectplan_viewfullpricing : R.string.pro_purchase_linktext_selectplan);
            it.setOnClickListener(v -> {
                BillingViewModel parent = context;

                // XOR with true flips the flag; the event is logged only when expanding to all
                // plans, not when collapsing.
                parent.hasAllPlans	=	parent.hasAllPlans ^ true;
                if (parent.hasAllPlans) {
                    Analytics.logEvent(
                            parent.host.analytics,
                            "pro_show_all_plans",
                            null,
                            2
                    );
                }

                parent.updateState();
            });
        } else {
            it.setVisibility(View.GONE);
        }

        // The footer needs both the help link and the plan toggle to be shown.
        this.footerView.setVisibility((this.showHelpLink && this.getShowPlans()) ? View.VISIBLE : View.GONE);

        boolean subscribed = context.subscriptionStatus().subscribed;

        String selectorText = AppUtilsKt.getStringOrDefault(
                appContext,
                R.string.pro_plan_cta_plan_exformat,
                R.string.pro_purchase_planselector_0_text,
                R.string.pro_purchase_planselector_3_text,
                null,
                null,
                24
        );
        String descriptionText = AppUtilsKt.getStringOrDefault(
                appContext,
                R.string.pro_purchase_planselector_desc_generic,
                0,
                subscribed ? R.string.pro_purchase_planselector_tail_subscribed : R.string.pro_purchase_planselector_tail_unsubscribed,
                selectorText,
                null,
                18
        );
        // Non-subscribers get the description wrapped in an extra format string.
        String shownText = !isSubscribed() ? appContext.getString(R.string.pro_purchase_description_format, descriptionText) : descriptionText;

        descriptionView.setVisibility(View.VISIBLE);
        descriptionView.setText(shownText);
        SkuDetails firstDetails = (SkuDetails) this.context.skuDetailsById.get(this.context.defaultSkuPair.monthly);
        SkuDetails secondDetails = (SkuDetails) this.context.skuDetailsById.get(this.context.defaultSkuPair.yearly);
        SkuDetails thirdDetails = (SkuDetails) this.context.skuDetailsById.get(this.context.defaultSkuPair.lifetime);
        PlanTriple overridePair = this.context.overrideSkuPair;
        PlanTriple overrideDetails;
        if (overridePair != null) {
            BillingViewModel viewModel = this.context;
            // The override ids are turned into SkuDetails slot by slot; an empty override slot
            // lets buildPriceText show the default plan alone.
            overrideDetails = new PlanTriple<>(viewModel.skuDetailsById.get(overridePair.monthly), viewModel.skuDetailsById.get(viewModel.overrideSkuPair.yearly), viewModel.skuDetailsById.get(viewModel.overrideSkuPair.lifetime));
        } else {
            overrideDetails = null;
        }

        // Lifetime and monthly slots pass considerExpired as false, so they never carry trial
        // wording.
        CharSequence plan3PriceTxt = this.buildPriceText(thirdDetails, overrideDetails != null ? (SkuDetails) overrideDetails.lifetime : null, false);

        SkuDetails planDetails = firstDetails;
        CharSequence plan1PriceTxt =
                this.buildPriceText(planDetails, overrideDetails != null ? (SkuDetails) overrideDetails.monthly : null, false);
        // With a secondary plan and no yearly override, the monthly default stays the plan, so
        // 4.00 a month against 36.00 a year shows 25 percent saved; otherwise the yearly default
        // is the plan.
        if ((overrideDetails != null ? (SkuDetails) overrideDetails.yearly : null) != null || !this.hasSecondaryPlan()) {
            planDetails = secondDetails;
        }
        SkuDetails secondFallback;
        // The yearly override wins when present; otherwise the yearly default is the fallback, and
        // when it is also the plan, buildPriceText treats the pair as having no override.
        if (overrideDetails == null || (secondFallback = (SkuDetails) overrideDetails.yearly) == null) {
            secondFallback = secondDetails;
        }
        CharSequence plan2PriceTxt =
                this.buildPriceText(planDetails,
                        secondFallback,
                        true);
        this.showPrices(plan3PriceTxt,
                plan1PriceTxt,
                plan2PriceTxt);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
