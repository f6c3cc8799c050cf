package app.launcher;

public class ArcShape extends com.google.android.material.shape.CornerTreatment {
    @Override
    public void getCornerPath(com.google.android.material.shape.ShapePath pathBuilder, float angle, float interpolation, float radius) {
        pathBuilder.reset(0.0f, interpolation * radius, 180.0f, 180.0f - angle);
        // The end point is at distance interpolation*radius, at angle from the y axis. For angle=30
        // and interpolation*radius=10 it is (5, 8.66).
        pathBuilder.lineTo((float) (Math.sin(Math.toRadians(angle)) * radius * interpolation), (float) (radius * Math.sin(Math.toRadians(90.0f - angle)) * interpolation));
    }
}
