package app.launcher;

public class ArcShape extends com.google.android.material.shape.CornerTreatment {
    @Override
    public void getCornerPath(com.google.android.material.shape.ShapePath pathBuilder, float f, float f2, float f3) {
        pathBuilder.reset(0.0f, f2 * f3, 180.0f, 180.0f - f);
        double d = f;
        double d2 = f3;
        double d3 = f2;
        // The end point is at radius f2*f3, angle f from the y axis. For f=30 and f2*f3=10 it is
        // (5, 8.66).
        pathBuilder.lineTo((float) (Math.sin(Math.toRadians(d)) * d2 * d3), (float) (d2 * Math.sin(Math.toRadians(90.0f - f)) * d3));
    }
}
