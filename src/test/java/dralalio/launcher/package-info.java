/**
 * The launcher's tests draw and measure text with the real graphics stack: Android 15 reads an
 * app's label through the font's glyphs (LauncherActivityInfo.getLabel trims what has none), which
 * the legacy stand-in graphics report for no character, so every label would fall back to the
 * package name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package dralalio.launcher;

import org.robolectric.annotation.GraphicsMode;
