/*
 * Binds a weather card's root view. It fills the title and subtitle from the repository's weather
 * summary, hides the forecast icon and temperature, and launches a ForecastLoader in the card's
 * coroutine scope with the loaded observations and a day- or night-themed context. When
 * showWeather is set, the top row shows the location and leads to PrimaryClickListener, and the
 * bottom row shows the unit system and leads to SecondaryClickListener. Otherwise both rows are
 * hidden. The owner's repository supplies the summary, observations, location and preferences.
 */
package app.launcher;

import kotlin.Unit;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import b.WeatherManager;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function2;

/**
 * Fills a weather card's views. invoke takes the card and its root view, and it always returns
 * Unit.INSTANCE.
 */
public final class WeatherCardBinder extends kotlin.jvm.internal.Lambda implements Function2 {
    /**
     * Gives access to the weather repository used for the summary, observations, location and
     * preferences.
     */
    public final WeatherCardHost owner;
    /**
     * Fixed at construction; decides whether the top and bottom rows are filled or hidden.
     */
    public final boolean showWeather;

    @Override
    public Object invoke(Object cardArg, Object root) {
        MessageDialogView card = (MessageDialogView) cardArg;
        View view = (View) root;
        View weatherTop = view.findViewById(R.id.weatherTop);
        View weatherBottom = view.findViewById(R.id.weatherBottom);
        View forecastView = view.findViewById(R.id.weatherForecast);
        // The forecast icon and temperature are looked up inside this group, not the whole root.
        ViewGroup viewGroup = (ViewGroup) forecastView;
        View forecastIconView = viewGroup.findViewById(R.id.weatherForecastIcon);
        ImageView imageView = (ImageView) forecastIconView;
        View temperatureView = viewGroup.findViewById(R.id.weatherForecastTemperature);
        TextView textView = (TextView) temperatureView;
        WeatherSummary summary = owner.repository.getDependencies().getSummary();
        View titleView = view.findViewById(R.id.weatherTitle);
        TextView title = (TextView) titleView;
        title.setText(summary.title);
        CustomFontManager.TypefaceSet typefaces = card.context.fontManager.typefaceSet;
        // Throws if the card's font manager has no typeface set, before the medium face is
        // applied.
        Objects.requireNonNull(typefaces);
        title.setTypeface(typefaces.getMedium());
        View subtitleView = view.findViewById(R.id.weatherSubtitle);
        ((TextView) subtitleView).setText(summary.getSubtitle());
        WeatherManager.Companion icons = WeatherManager.Companion;
        Context forecastContext = viewGroup.getContext();
        Objects.requireNonNull(icons);
        // Day style by default; night mode switches to the night style, and the themed wrapper is
        // handed to the loader.
        int theme = R.style.WeatherWidgetCardDay;
        if (ThemeUtils.Companion.isNightMode(forecastContext)) {
            theme = R.style.WeatherWidgetCardNight;
        }
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(viewGroup.getContext(), theme);
        WeatherManager repository = owner.repository;
        // Loaded synchronously here, before the coroutine is launched, and passed to the loader as
        // is.
        List<WeatherForecastItem> forecastItems = repository.loadObservations();
        // Invisible, so the hidden views still keep their space in the layout.
        imageView.setVisibility(View.INVISIBLE);
        textView.setVisibility(View.INVISIBLE);
        // The forecast views stay hidden until the loader has filled them in
        CoroutineHelper.launch(card.scope, null, 0, new ForecastLoader(forecastItems, imageView, textView, contextThemeWrapper, null, this, card, view, viewGroup), 3, null);
        if (this.showWeather) {
            // findViewById checks a view's own id first, so topRow is the same view as
            // weatherTop.
            View topRow = weatherTop.findViewById(R.id.weatherTop);
            View topIconView = topRow.findViewById(R.id.weatherIcon);
            ImageView topIcon = (ImageView) topIconView;
            Context context = topRow.getContext();
            // The top row leads to weather details, marked with a right disclosure icon.
            topIcon.setImageDrawable(context.getDrawable(R.drawable.icon_disclosure_right));
            View topTitleView = topRow.findViewById(R.id.weatherRowTitle);
            TextView topTitle = (TextView) topTitleView;
            Context topTitleContext = topRow.getContext();
            topTitle.setText(topTitleContext.getText(R.string.weather_details));
            View topSubtitleView = topRow.findViewById(R.id.weatherRowSubtitle);
            TextView topSubtitle = (TextView) topSubtitleView;
            WeatherManager weather = this.owner.repository;
            ActionHost dependencies = weather.getDependencies();
            Context appContext = dependencies.context;
            SharedPreferences sharedPreferences = dependencies.preferences;
            // A saved location name wins over the formatted current location
            String value = sharedPreferences.getString("dralalio.launcher.key.WEATHER_LOCATION_NAME", null);
            // With no saved name, the repository's current location is formatted; with no location
            // either, value stays null.
            if (value == null) {
                GeoPoint currentLocation = weather.getLocation();
                value = currentLocation != null ? weather.formatCoordinates(currentLocation) : null;
            }
            // Example: no saved name and no location gives the unknown-location string, and the
            // dynamic flag is then not checked.
            String locationText = value != null ? value : appContext.getString(R.string.unknown_location);
            if (value != null) {
                // For a dynamic location, the name is placed into the detail format together with
                // the current-location label, instead of being shown alone.
                if (weather.getDependencies().preferences.getBoolean("dralalio.launcher.key.WEATHER_LOCATION_IS_DYNAMIC", false)) {
                    locationText = weather.getDependencies().context.getString(R.string.detail_location_format, appContext.getText(R.string.current_location), locationText);
                }
            }
            topSubtitle.setText(locationText);
            // Top row clicks go to a listener that receives this binder.
            topRow.setOnClickListener(new PrimaryClickListener(this));
            // As with the top row, this lookup returns weatherBottom itself.
            View bottomRow = weatherBottom.findViewById(R.id.weatherBottom);
            View bottomIconView = bottomRow.findViewById(R.id.weatherIcon);
            ImageView bottomIcon = (ImageView) bottomIconView;
            Context bottomIconContext = bottomRow.getContext();
            bottomIcon.setImageDrawable(bottomIconContext.getDrawable(R.drawable.ic_map));
            View bottomTitleView = bottomRow.findViewById(R.id.weatherRowTitle);
            TextView bottomTitle = (TextView) bottomTitleView;
            Context bottomTitleContext = bottomRow.getContext();
            bottomTitle.setText(bottomTitleContext.getText(R.string.settings_location));
            View bottomSubtitleView = bottomRow.findViewById(R.id.weatherRowSubtitle);
            TextView bottomSubtitle = (TextView) bottomSubtitleView;
            Context bottomSubtitleContext = bottomRow.getContext();
            // Shows metric or imperial units, depending on the card context's dependencies.
            bottomSubtitle.setText(bottomSubtitleContext.getText(card.context.dependencies.isMetricUnits() ? R.string.units_metric : R.string.units_imperial));
            // The bottom row's listener receives both this binder and the card.
            bottomRow.setOnClickListener(new SecondaryClickListener(this, card));
        } else {
            // Both rows give up their space when weather is off.
            weatherTop.setVisibility(View.GONE);
            weatherBottom.setVisibility(View.GONE);
        }
        return Unit.INSTANCE;
    }

    public WeatherCardBinder(WeatherCardHost weatherCardHost, boolean showWeather) {
        // The Lambda superclass takes the arity, 2 for the card and root arguments.
        super(2);
        this.owner = weatherCardHost;
        this.showWeather = showWeather;
    }
}
