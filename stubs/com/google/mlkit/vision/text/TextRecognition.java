// Stand-in for ML Kit text recognition: hands the image on to Tesseract (tess4j over Debian's
// libtesseract and its English data) on a background thread; the Task's listeners run on the
// main thread. Tesseract's blocks, lines and words become ML Kit's blocks, lines and elements.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.sun.jna.Pointer;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.TessAPI;
import net.sourceforge.tess4j.Tesseract;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class TextRecognition {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "mlkit");
        thread.setDaemon(true);
        return thread;
    });

    private TextRecognition() {}

    public static TextRecognizer getClient() {
        return new TesseractRecognizer();
    }

    /**
     * Tesseract's data folder: TESSDATA_PREFIX, else the one Debian's tesseract-ocr-eng installs.
     */
    static String findTessdata() {
        String prefix = System.getenv("TESSDATA_PREFIX");
        if (prefix != null && new File(prefix, "eng.traineddata").exists()) {
            return prefix;
        }
        File[] versions = new File("/usr/share/tesseract-ocr").listFiles();
        if (versions != null) {
            for (File version : versions) {
                if (new File(version, "tessdata/eng.traineddata").exists()) {
                    return new File(version, "tessdata").getPath();
                }
            }
        }
        return "/usr/share/tessdata";
    }

    private static final class TesseractRecognizer extends Tesseract implements TextRecognizer {
        TesseractRecognizer() {
            setDatapath(findTessdata());
            setLanguage("eng");
        }

        @Override
        public Task<Text> process(InputImage image) {
            Bitmap bitmap = image.getBitmapInternal();
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // The pixels are copied on the caller's thread, and recognition then runs on the one
            // shared daemon thread, one image at a time.
            return Tasks.call(EXECUTOR, () -> recognize(pixels, width, height));
        }

        private Text recognize(int[] pixels, int width, int height) throws Exception {
            // 8-bit grey: Tesseract binarises it itself.
            ByteBuffer grey = ByteBuffer.allocateDirect(pixels.length);
            for (int pixel : pixels) {
                // Colour becomes grey with luma weights of 299, 587 and 114 per thousand, and
                // alpha is dropped; for example, pure red 0xFFFF0000 gives 255 * 299 / 1000 = 76.
                grey.put((byte) ((((pixel >> 16) & 0xff) * 299 + ((pixel >> 8) & 0xff) * 587 + (pixel & 0xff) * 114) / 1000));
            }
            grey.flip();
            List<Text.TextBlock> blocks = new ArrayList<>();
            // Each image gets a fresh Tesseract instance, and the finally block frees it even when
            // recognition throws.
            init();
            try {
                setImage(width, height, grey, 8);
                TessAPI api = getAPI();
                ITessAPI.TessBaseAPI handle = getHandle();
                if (api.TessBaseAPIRecognize(handle, null) != 0) {
                    throw new Exception("Text recognition failed");
                }
                ITessAPI.TessResultIterator results = api.TessBaseAPIGetIterator(handle);
                if (results == null) {
                    // A missing result iterator gives an empty Text rather than a failed Task.
                    return new Text(blocks);
                }
                ITessAPI.TessPageIterator page = api.TessResultIteratorGetPageIterator(results);
                api.TessPageIteratorBegin(page);
                List<Text.Line> lines = null;
                List<Text.Element> elements = null;
                do {
                    String word = text(api, results, ITessAPI.TessPageIteratorLevel.RIL_WORD);
                    // Blocks and lines are only built around words that have text, so a block with
                    // no words never appears.
                    if (word == null) {
                        continue;
                    }
                    if (lines == null || api.TessPageIteratorIsAtBeginningOf(page, ITessAPI.TessPageIteratorLevel.RIL_BLOCK) != 0) {
                        lines = new ArrayList<>();
                        blocks.add(new Text.TextBlock(text(api, results, ITessAPI.TessPageIteratorLevel.RIL_BLOCK), box(api, page, ITessAPI.TessPageIteratorLevel.RIL_BLOCK), lines));
                        elements = null;
                    }
                    if (elements == null || api.TessPageIteratorIsAtBeginningOf(page, ITessAPI.TessPageIteratorLevel.RIL_TEXTLINE) != 0) {
                        elements = new ArrayList<>();
                        lines.add(new Text.Line(text(api, results, ITessAPI.TessPageIteratorLevel.RIL_TEXTLINE),
                                box(api, page, ITessAPI.TessPageIteratorLevel.RIL_TEXTLINE), elements));
                    }
                    elements.add(new Text.Element(word, box(api, page, ITessAPI.TessPageIteratorLevel.RIL_WORD)));
                } while (api.TessPageIteratorNext(page, ITessAPI.TessPageIteratorLevel.RIL_WORD) != 0);
                api.TessResultIteratorDelete(results);
            } finally {
                dispose();
            }
            return new Text(blocks);
        }

        private static String text(TessAPI api, ITessAPI.TessResultIterator results, int level) {
            Pointer pointer = api.TessResultIteratorGetUTF8Text(results, level);
            if (pointer == null) {
                return null;
            }
            // Tesseract's text is trimmed, which drops its trailing newlines.
            String text = pointer.getString(0, "UTF-8").trim();
            api.TessDeleteText(pointer);
            return text;
        }

        private static Rect box(TessAPI api, ITessAPI.TessPageIterator page, int level) {
            IntBuffer left = IntBuffer.allocate(1), top = IntBuffer.allocate(1), right = IntBuffer.allocate(1), bottom = IntBuffer.allocate(1);
            api.TessPageIteratorBoundingBox(page, level, left, top, right, bottom);
            return new Rect(left.get(0), top.get(0), right.get(0), bottom.get(0));
        }
    }
}
