// Stand-in for ML Kit: a text recogniser client.
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

/**
 * Has no close(), unlike ML Kit's recogniser.
 */
public interface TextRecognizer {
    Task<Text> process(InputImage image);
}
