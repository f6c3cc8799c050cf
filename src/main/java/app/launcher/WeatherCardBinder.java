package app.launcher;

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
 * UnitObject.INSTANCE.
 */
public final class WeatherCardBinder extends kotlin.jvm.internal.Lambda implements Function2 {
    public final WeatherCardHost owner;
    public final boolean showWeather;

    @Override
    public Object invoke(Object o, Object o2) {
        MessageDialogView card = (MessageDialogView) o;
        View view = (View) o2;
        View findViewById = view.findViewById(R.id.weatherTop);
        View findViewById2 = view.findViewById(R.id.weatherBottom);
        View findViewById3 = view.findViewById(R.id.weatherForecast);
        // The cast fails if the layout's weatherForecast view is not a ViewGroup. The icon and
        // temperature are looked up only inside it.
        ViewGroup viewGroup = (ViewGroup) findViewById3;
        View findViewById4 = viewGroup.findViewById(R.id.weatherForecastIcon);
        ImageView imageView = (ImageView) findViewById4;
        View findViewById5 = viewGroup.findViewById(R.id.weatherForecastTemperature);
        TextView textView = (TextView) findViewById5;
        WeatherSummary summary = owner.repository.getDependencies().getSummary();
        View findViewById6 = view.findViewById(R.id.weatherTitle);
        TextView textView2 = (TextView) findViewById6;
        textView2.setText(summary.title);
        CustomFontManager.TypefaceSet typefaces = card.context.fontManager.typefaceSet;
        // This throws before the typeface is set, after the title text has already been applied.
        Objects.requireNonNull(typefaces);
        textView2.setTypeface(typefaces.getMedium());
        View findViewById7 = view.findViewById(R.id.weatherSubtitle);
        ((TextView) findViewById7).setText(summary.getSubtitle());
        WeatherManager.Companion icons = WeatherManager.Companion;
        Context forecastContext = viewGroup.getContext();
        Objects.requireNonNull(icons);
        // The day or night style follows the forecast container's context. The loader gets this
        // themed wrapper, not the plain context.
        int i = R.style.WeatherWidgetCardDay;
        if (ThemeUtils.Companion.isNightMode(forecastContext)) {
            i = R.style.WeatherWidgetCardNight;
        }
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(viewGroup.getContext(), i);
        WeatherManager repository = owner.repository;
        List<WeatherForecastItem> forecastItems = repository.loadObservations();
        // 4 is View.INVISIBLE, so the hidden views still keep their space in the layout.
        imageView.setVisibility(4);
        textView.setVisibility(4);
        // The forecast views stay hidden until the loader has filled them in
        CoroutineHelper.launch(card.scope, null, 0, new ForecastLoader(forecastItems, imageView, textView, contextThemeWrapper, null, this, card, view, viewGroup), 3, null);
        if (this.showWeather) {
            // findViewById checks a view's own id first, so topRow is the same view as
            // findViewById.
            View topRow = findViewById.findViewById(R.id.weatherTop);
            View findViewById9 = topRow.findViewById(R.id.weatherIcon);
            ImageView imageView2 = (ImageView) findViewById9;
            Context context = topRow.getContext();
            imageView2.setImageDrawable(context.getDrawable(R.drawable.icon_disclosure_right));
            View findViewById10 = topRow.findViewById(R.id.weatherRowTitle);
            TextView textView3 = (TextView) findViewById10;
            Context context2 = topRow.getContext();
            textView3.setText(context2.getText(R.string.weather_details));
            View findViewById11 = topRow.findViewById(R.id.weatherRowSubtitle);
            TextView textView4 = (TextView) findViewById11;
            WeatherManager repository2 = this.owner.repository;
            ActionHost dependencies2 = repository2.getDependencies();
            Context context3 = dependencies2.context;
            SharedPreferences sharedPreferences = dependencies2.preferences;
            // A saved location name wins over the formatted current location
            String value = sharedPreferences.getString("dralalio.launcher.key.WEATHER_LOCATION_NAME", null);
            // Fallback order is the saved name, then the formatted coordinates, then the
            // unknown-location string.
            if (value == null) {
                GeoPoint currentLocation = repository2.getLocation();
                value = currentLocation != null ? repository2.formatCoordinates(currentLocation) : null;
            }
            String str = value != null ? value : context3.getString(R.string.unknown_location);
            // Only a resolved location gets the current-location prefix. The unknown-location
            // fallback is shown as it is.
            if (value != null) {
                if (repository2.getDependencies().preferences.getBoolean("dralalio.launcher.key.WEATHER_LOCATION_IS_DYNAMIC", false)) {
                    str = repository2.getDependencies().context.getString(R.string.detail_location_format, context3.getText(R.string.current_location), str);
                }
            }
            textView4.setText(str);
            topRow.setOnClickListener(new PrimaryClickListener(this));
            View findViewById12 = findViewById2.findViewById(R.id.weatherBottom);
            View findViewById13 = findViewById12.findViewById(R.id.weatherIcon);
            ImageView imageView3 = (ImageView) findViewById13;
            Context context4 = findViewById12.getContext();
            imageView3.setImageDrawable(context4.getDrawable(R.drawable.ic_map));
            View findViewById14 = findViewById12.findViewById(R.id.weatherRowTitle);
            TextView textView5 = (TextView) findViewById14;
            Context context5 = findViewById12.getContext();
            textView5.setText(context5.getText(R.string.settings_location));
            View findViewById15 = findViewById12.findViewById(R.id.weatherRowSubtitle);
            TextView textView6 = (TextView) findViewById15;
            Context context6 = findViewById12.getContext();
            // The units come from the card's model repository, not from owner.repository.
            textView6.setText(context6.getText(card.context.dependencies.isMetricUnits() ? R.string.units_metric : R.string.units_imperial));
            findViewById12.setOnClickListener(new SecondaryClickListener(this, card));
        } else {
            // 8 is View.GONE, so both rows give up their space when weather is off.
            findViewById.setVisibility(8);
            findViewById2.setVisibility(8);
        }
        return UnitObject.INSTANCE;
    }

    public WeatherCardBinder(WeatherCardHost weatherCardHost, boolean z) {
        super(2);
        this.owner = weatherCardHost;
        this.showWeather = z;
    }
}
