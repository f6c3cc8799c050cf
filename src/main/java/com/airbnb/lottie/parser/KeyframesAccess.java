/*
 * Lets launcher code parse Lottie keyframes with its own value parser.
 */
package com.airbnb.lottie.parser;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.value.Keyframe;

import java.io.IOException;
import java.util.List;

import app.launcher.LottieValueParser;

/**
 * The launcher's way in to Lottie's keyframe parser, which Lottie keeps package-private: this
 * class sits in Lottie's parser package and hands the call on unchanged.
 */
public final class KeyframesAccess {
    public static <T> List<Keyframe<T>> parse(JsonReader reader, LottieComposition composition, float scale,
            final LottieValueParser<T> parser) throws IOException {
        // The method reference adapts LottieValueParser to the parser type KeyframesParser takes;
        // reader, composition and scale pass through as given.
        return KeyframesParser.parse(reader, composition, scale, parser::parse);
    }
}
