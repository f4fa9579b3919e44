// Stand-in for TensorFlow Lite's Interpreter (org.tensorflow:tensorflow-lite), not the library: no
// model runs here. It accepts a model buffer carrying the TFLite file identifier "TFL3" at byte 4,
// and each run fills every output array with zeros, which a detection model reads as no
// detections (count 0, all scores 0).
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

public final class Interpreter {
    public Interpreter(ByteBuffer model, Options options) {
        if (model == null || model.limit() < 8 || model.get(4) != 'T' || model.get(5) != 'F' || model.get(6) != 'L' || model.get(7) != '3')
            throw new IllegalArgumentException("The model is not a valid Flatbuffer buffer");
    }

    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        if (inputs == null || inputs.length == 0)
            throw new IllegalArgumentException("Input error: Inputs should not be null or empty.");
        if (outputs == null || outputs.isEmpty())
            throw new IllegalArgumentException("Input error: Outputs should not be null or empty.");
        for (Object output : outputs.values())
            clear(output);
    }

    /**
     * Only float arrays are zeroed. Int, long or buffer outputs keep their old contents, whereas
     * the library writes the model's results into them.
     */
    private static void clear(Object array) {
        if (array instanceof float[])
            Arrays.fill((float[]) array, 0f);
        else if (array instanceof Object[])
            for (Object item : (Object[]) array)
                clear(item);
    }

    /** No model runs here, so the thread count asked for changes nothing. */
    public static class Options {
        public Options setNumThreads(int numThreads) {
            return this;
        }
    }
}
