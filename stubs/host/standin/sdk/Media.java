package standin.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the media the vendor's cameras produce: a real H.264 Baseline stream (SPS, PPS, IDR and
 * P slices made of I_PCM macroblocks: colour bars with a moving block), G.711 A-law audio, JPEG snapshots
 * drawn with android.graphics.Bitmap, and the sound-wave WAV data the SDK generates for provisioning.
 */
final class Media {

    /** Colour bars as Y, Cb, Cr (BT.601): white, yellow, cyan, green, magenta, red, blue, black. */
    private static final int[][] BARS = {{235, 128, 128}, {210, 16, 146}, {170, 166, 16}, {145, 54, 34},
            {106, 202, 222}, {81, 90, 240}, {41, 240, 110}, {16, 128, 128}};
    private static final byte[] START_CODE = {0, 0, 0, 1};

    private Media() {
    }

    /** One H.264 encoder per stream: every call to next() gives the NAL units of one picture. */
    static final class H264 {
        final int width, height;
        private final int mbW, mbH, tint;
        private int frameNum, idrId, block;
        private boolean needIdr = true;

        H264(int width, int height, int tint) {
            this.width = width;
            this.height = height;
            this.mbW = width / 16;
            this.mbH = height / 16;
            this.tint = tint;
        }

        void forceIdr() {
            needIdr = true;
        }

        /** {SPS, PPS, IDR} at a key picture, else {P}; each unit starts with a 4-byte start code. */
        byte[][] next() {
            int old = block;
            block = (block + 1) % mbW;
            if (needIdr || frameNum == 15) {
                needIdr = false;
                frameNum = 0;
                idrId = (idrId + 1) & 0xFFFF;
                return new byte[][]{sps(), pps(), slice(true, -1)};
            }
            frameNum++;
            return new byte[][]{slice(false, old)};
        }

        private byte[] sps() {
            Bits b = new Bits();
            b.u(8, 66);             // profile_idc Baseline
            b.u(8, 0xC0);           // constraint_set0/1
            b.u(8, 30);             // level 3.0
            b.ue(0);                // seq_parameter_set_id
            b.ue(0);                // log2_max_frame_num_minus4
            b.ue(2);                // pic_order_cnt_type
            b.ue(1);                // max_num_ref_frames
            b.u(1, 0);              // gaps_in_frame_num_value_allowed_flag
            b.ue(mbW - 1);
            b.ue(mbH - 1);
            b.u(1, 1);              // frame_mbs_only_flag
            b.u(1, 1);              // direct_8x8_inference_flag
            b.u(1, 0);              // frame_cropping_flag
            b.u(1, 0);              // vui_parameters_present_flag
            return b.nal(0x67);
        }

        private byte[] pps() {
            Bits b = new Bits();
            b.ue(0);                // pic_parameter_set_id
            b.ue(0);                // seq_parameter_set_id
            b.u(1, 0);              // CAVLC
            b.u(1, 0);              // bottom_field_pic_order_in_frame_present_flag
            b.ue(0);                // num_slice_groups_minus1
            b.ue(0);                // num_ref_idx_l0_default_active_minus1
            b.ue(0);                // num_ref_idx_l1_default_active_minus1
            b.u(1, 0);              // weighted_pred_flag
            b.u(2, 0);              // weighted_bipred_idc
            b.se(0);                // pic_init_qp_minus26
            b.se(0);                // pic_init_qs_minus26
            b.se(0);                // chroma_qp_index_offset
            b.u(1, 1);              // deblocking_filter_control_present_flag
            b.u(1, 0);              // constrained_intra_pred_flag
            b.u(1, 0);              // redundant_pic_cnt_present_flag
            return b.nal(0x68);
        }

        /** An IDR codes every macroblock; a P slice codes only the old and new block positions. */
        private byte[] slice(boolean idr, int oldBlock) {
            Bits b = new Bits();
            b.ue(0);                // first_mb_in_slice
            b.ue(idr ? 7 : 5);      // slice_type I / P
            b.ue(0);                // pic_parameter_set_id
            b.u(4, frameNum);
            if (idr) {
                b.ue(idrId);
                b.u(1, 0);          // no_output_of_prior_pics_flag
                b.u(1, 0);          // long_term_reference_flag
            } else {
                b.u(1, 0);          // num_ref_idx_active_override_flag
                b.u(1, 0);          // ref_pic_list_modification_flag_l0
                b.u(1, 0);          // adaptive_ref_pic_marking_mode_flag
            }
            b.se(0);                // slice_qp_delta
            b.ue(1);                // disable_deblocking_filter_idc
            int row = mbH / 2;
            int skip = 0;
            byte[] pcm = new byte[384];
            for (int y = 0; y < mbH; y++) {
                for (int x = 0; x < mbW; x++) {
                    boolean coded = idr || (y == row && (x == block || x == oldBlock));
                    if (!coded) {
                        skip++;
                        continue;
                    }
                    if (!idr) {
                        b.ue(skip);
                        skip = 0;
                    }
                    b.ue(idr ? 25 : 30); // I_PCM
                    b.align();
                    fillMacroblock(pcm, x, y == row && x == block);
                    b.raw(pcm);
                }
            }
            if (skip > 0) {
                b.ue(skip);
            }
            return b.nal(idr ? 0x65 : 0x41);
        }

        private void fillMacroblock(byte[] pcm, int x, boolean isBlock) {
            int[] c = isBlock ? new int[]{240 - 8 * (tint % 4), 128, 128} : BARS[(x * 8 / mbW + tint) % 8];
            java.util.Arrays.fill(pcm, 0, 256, (byte) c[0]);
            java.util.Arrays.fill(pcm, 256, 320, (byte) c[1]);
            java.util.Arrays.fill(pcm, 320, 384, (byte) c[2]);
        }
    }

    /** RBSP bit writer; nal() adds the stop bit, emulation prevention and the start code. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int cur, n;

        void u(int len, int v) {
            for (int i = len - 1; i >= 0; i--) {
                cur = (cur << 1) | ((v >>> i) & 1);
                if (++n == 8) {
                    out.write(cur);
                    cur = 0;
                    n = 0;
                }
            }
        }

        void ue(int v) {
            int x = v + 1;
            int len = 32 - Integer.numberOfLeadingZeros(x);
            u(len - 1, 0);
            u(len, x);
        }

        void se(int v) {
            ue(v <= 0 ? -2 * v : 2 * v - 1);
        }

        void align() {
            while (n != 0) {
                u(1, 0);
            }
        }

        void raw(byte[] bytes) {
            out.write(bytes, 0, bytes.length);
        }

        byte[] nal(int header) {
            u(1, 1);
            align();
            byte[] rbsp = out.toByteArray();
            ByteArrayOutputStream nal = new ByteArrayOutputStream(rbsp.length + rbsp.length / 64 + 8);
            nal.write(START_CODE, 0, 4);
            nal.write(header);
            int zeros = 0;
            for (byte value : rbsp) {
                if (zeros >= 2 && (value & 0xFF) <= 3) {
                    nal.write(3);
                    zeros = 0;
                }
                nal.write(value);
                zeros = value == 0 ? zeros + 1 : 0;
            }
            return nal.toByteArray();
        }
    }

    private static final int[] SEG_AEND = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};

    /** G.711 A-law of one 16-bit sample. */
    static byte alaw(int pcm) {
        int val = pcm >> 3;
        int mask;
        if (val >= 0) {
            mask = 0xD5;
        } else {
            mask = 0x55;
            val = -val - 1;
        }
        int seg = 0;
        while (seg < 8 && val > SEG_AEND[seg]) {
            seg++;
        }
        if (seg >= 8) {
            return (byte) (0x7F ^ mask);
        }
        int aval = seg << 4;
        aval |= seg < 2 ? (val >> 1) & 0xF : (val >> seg) & 0xF;
        return (byte) (aval ^ mask);
    }

    /** 20 ms of 8 kHz G.711A: a soft tone whose pitch tells the devices apart. */
    static byte[] g711Frame(long sampleStart, int hz) {
        byte[] out = new byte[160];
        for (int i = 0; i < out.length; i++) {
            double t = (sampleStart + i) / 8000.0;
            out[i] = alaw((int) (1500 * Math.sin(2 * Math.PI * hz * t)));
        }
        return out;
    }

    /** A small JPEG made on the device: colour bars, a white block at a position given by seed, and a label. */
    static byte[] jpeg(int w, int h, int seed, String label) {
        int[] rgb = {Color.WHITE, Color.YELLOW, Color.CYAN, Color.GREEN, Color.MAGENTA, Color.RED, Color.BLUE, Color.BLACK};
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int[] px = new int[w * h];
        int bx = (seed & 0x7FFFFFFF) % Math.max(1, w - 24);
        for (int i = 0; i < px.length; i++) {
            int x = i % w;
            int y = i / w;
            boolean inBlock = x >= bx && x < bx + 24 && Math.abs(y - h / 2) < 12;
            px[i] = inBlock ? Color.LTGRAY : rgb[(x * 8 / w + seed) & 7];
        }
        bmp.setPixels(px, 0, w, 0, 0, w, h);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(12);
        new Canvas(bmp).drawText(label, 4, h - 6, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 70, out);
        bmp.recycle();
        return out.toByteArray();
    }

    /**
     * Sound-wave provisioning data: a 16 kHz 16-bit mono WAV whose tones carry the text, one tone per
     * nibble (base + nibble * 100 Hz, 30 ms each) after a 200 ms lead tone. Returns the bytes written.
     */
    static int wav(byte[] dst, String text, int baseHz) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        int toneSamples = 480;
        int samples = 3200 + data.length * 2 * toneSamples;
        int total = Math.min(dst.length, 44 + samples * 2);
        samples = (total - 44) / 2;
        if (samples <= 0) {
            return 0;
        }
        putAscii(dst, 0, "RIFF");
        putLe(dst, 4, total - 8);
        putAscii(dst, 8, "WAVEfmt ");
        putLe(dst, 16, 16);
        dst[20] = 1;
        dst[22] = 1;
        putLe(dst, 24, 16000);
        putLe(dst, 28, 32000);
        dst[32] = 2;
        dst[34] = 16;
        putAscii(dst, 36, "data");
        putLe(dst, 40, samples * 2);
        for (int i = 0; i < samples; i++) {
            int hz = baseHz - 200;
            if (i >= 3200) {
                int nib = (i - 3200) / toneSamples;
                int b = data[nib / 2] & 0xFF;
                hz = baseHz + 100 * (nib % 2 == 0 ? b >> 4 : b & 0xF);
            }
            int s = (int) (8000 * Math.sin(2 * Math.PI * hz * i / 16000.0));
            dst[44 + 2 * i] = (byte) s;
            dst[45 + 2 * i] = (byte) (s >> 8);
        }
        return total;
    }

    /**
     * What a device hears in a WAV file that carries a sound wave as wav() makes it: the lead tone gives the
     * base pitch, then each 30 ms tone a nibble. Null if the sound is no such wave.
     */
    static String soundWaveText(byte[] wav) {
        if (wav == null || wav.length < 44 || wav[0] != 'R' || wav[8] != 'W' || wav[34] != 16) return null;
        int rate = le(wav, 24);
        int samples = Math.min(le(wav, 40), wav.length - 44) / 2;
        int lead = rate / 5;
        int tone = rate * 3 / 100;
        if (rate <= 0 || samples < lead + 2 * tone) return null;
        int base = strongest(wav, 0, lead, 300, rate / 2 - 1800, rate) + 200;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int at = lead; at + 2 * tone <= samples; at += 2 * tone) {
            int hi = (strongest(wav, at, tone, base, base + 1500, rate) - base) / 100;
            int lo = (strongest(wav, at + tone, tone, base, base + 1500, rate) - base) / 100;
            out.write(hi << 4 | lo);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Of the pitches from..to in 100 Hz steps, the one strongest in the samples [at, at + n) (Goertzel). */
    private static int strongest(byte[] wav, int at, int n, int from, int to, int rate) {
        int best = from;
        double bestPower = -1;
        for (int hz = from; hz <= to; hz += 100) {
            double k = 2 * Math.cos(2 * Math.PI * hz / rate);
            double s1 = 0;
            double s2 = 0;
            for (int i = at; i < at + n; i++) {
                double s0 = (short) (wav[44 + 2 * i] & 0xFF | wav[45 + 2 * i] << 8) + k * s1 - s2;
                s2 = s1;
                s1 = s0;
            }
            double power = s1 * s1 + s2 * s2 - k * s1 * s2;
            if (power > bestPower) {
                bestPower = power;
                best = hz;
            }
        }
        return best;
    }

    private static int le(byte[] b, int off) {
        return b[off] & 0xFF | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }

    private static void putAscii(byte[] dst, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            dst[off + i] = (byte) s.charAt(i);
        }
    }

    static void putLe(byte[] dst, int off, int v) {
        for (int i = 0; i < 4 && off + i < dst.length; i++) {
            dst[off + i] = (byte) (v >>> (8 * i));
        }
    }
}
