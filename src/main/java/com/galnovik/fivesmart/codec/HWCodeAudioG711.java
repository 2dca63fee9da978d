/*
 * Converts between 16-bit little-endian PCM and 8-bit G.711 codes: each public method sizes the
 * run with encodeCount or decodeCount, then maps every sample or code through the A-law or u-law
 * helper, reading and writing bytes with sampleAt and putSample. The class holds no per-call
 * state, so the single instance from GetInstance can be shared.
 */
package com.galnovik.fivesmart.codec;

/**
 * G.711 codec (ITU-T): A-law and u-law between 16-bit little-endian PCM bytes and 8-bit codes,
 * one code per sample.
 */
public class HWCodeAudioG711 {

    private static final int SIGN_BIT = 0x80;
    private static final int QUANT_MASK = 0x0F;
    private static final int SEG_SHIFT = 4;
    private static final int SEG_MASK = 0x70;
    private static final int BIAS = 0x84;
    private static final int CLIP = 8159;

    private static final int[] SEG_A_END = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};
    private static final int[] SEG_U_END = {0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF};

    private static HWCodeAudioG711 mInstance = null;

    private HWCodeAudioG711() {
    }

    public static synchronized HWCodeAudioG711 GetInstance() {
        if (mInstance == null) {
            mInstance = new HWCodeAudioG711();
        }
        return mInstance;
    }

    /**
     * Encodes len bytes of PCM (len / 2 samples) into out; returns the number of codes written.
     */
    public int g711a_Encode(byte[] pcm, byte[] out, int len) {
        // Example: len 320 with a 320-byte pcm and a 100-byte out gives min(160, 100) = 100 codes;
        // an odd len drops its last byte.
        int samples = encodeCount(pcm, out, len);
        for (int i = 0; i < samples; i++) {
            out[i] = (byte) linearToAlaw(sampleAt(pcm, i));
        }
        return samples;
    }

    public int g711u_Encode(byte[] pcm, byte[] out, int len) {
        int samples = encodeCount(pcm, out, len);
        for (int i = 0; i < samples; i++) {
            out[i] = (byte) linearToUlaw(sampleAt(pcm, i));
        }
        return samples;
    }

    /**
     * Decodes len codes into pcm as 16-bit little-endian samples; returns the bytes written.
     */
    public int g711a_Decode(byte[] in, byte[] pcm, int len) {
        int codes = decodeCount(in, pcm, len);
        for (int i = 0; i < codes; i++) {
            putSample(pcm, i, alawToLinear(in[i] & 0xFF));
        }
        // Each code becomes two bytes, so 160 codes return 320.
        return codes * 2;
    }

    public int g711u_Decode(byte[] in, byte[] pcm, int len) {
        int codes = decodeCount(in, pcm, len);
        for (int i = 0; i < codes; i++) {
            putSample(pcm, i, ulawToLinear(in[i] & 0xFF));
        }
        return codes * 2;
    }

    private static int encodeCount(byte[] pcm, byte[] out, int len) {
        if (pcm == null || out == null || len <= 0) {
            return 0;
        }
        return Math.min(Math.min(len, pcm.length) / 2, out.length);
    }

    private static int decodeCount(byte[] in, byte[] pcm, int len) {
        if (in == null || pcm == null || len <= 0) {
            return 0;
        }
        return Math.min(Math.min(len, in.length), pcm.length / 2);
    }

    private static int sampleAt(byte[] pcm, int index) {
        // The low byte is masked to 0..255, the high byte is shifted with its sign, then the
        // result is cast to short: bytes 0x18, 0xFC give -1000.
        return (short) ((pcm[2 * index] & 0xFF) | (pcm[2 * index + 1] << 8));
    }

    private static void putSample(byte[] pcm, int index, int sample) {
        pcm[2 * index] = (byte) sample;
        pcm[2 * index + 1] = (byte) (sample >> 8);
    }

    private static int segment(int value, int[] table) {
        for (int i = 0; i < table.length; i++) {
            // Returns the first segment whose end is at least value, or table.length (8) when
            // value is beyond every end.
            if (value <= table[i]) {
                return i;
            }
        }
        return table.length;
    }

    private static int linearToAlaw(int pcm) {
        int mask;
        // Keeps 13 bits; negatives are folded to -pcm - 1, so -1 encodes like 0 with the other
        // sign mask.
        pcm = pcm >> 3;
        if (pcm >= 0) {
            mask = 0xD5;
        } else {
            mask = 0x55;
            pcm = -pcm - 1;
        }
        int seg = segment(pcm, SEG_A_END);
        if (seg >= 8) {
            return 0x7F ^ mask;
        }
        // Example: 1000 >> 3 = 125 falls in segment 2, giving 0x20 | ((125 >> 2) & 0x0F) = 0x2F,
        // and 0x2F ^ 0xD5 = 0xFA.
        int aval = seg << SEG_SHIFT;
        if (seg < 2) {
            aval |= (pcm >> 1) & QUANT_MASK;
        } else {
            aval |= (pcm >> seg) & QUANT_MASK;
        }
        return aval ^ mask;
    }

    private static int alawToLinear(int aval) {
        aval ^= 0x55;
        int t = (aval & QUANT_MASK) << 4;
        int seg = (aval & SEG_MASK) >> SEG_SHIFT;
        switch (seg) {
            case 0:
                t += 8;
                break;
            case 1:
                t += 0x108;
                break;
            default:
                // Decoding 0xFA: 0xFA ^ 0x55 = 0xAF, t = 0xF0 + 0x108 = 504, shifted by 1 to 1008,
                // positive because bit 7 is set; 1000 comes back as 1008.
                t += 0x108;
                t <<= seg - 1;
        }
        return (aval & SIGN_BIT) != 0 ? t : -t;
    }

    private static int linearToUlaw(int pcm) {
        int mask;
        pcm = pcm >> 2;
        if (pcm < 0) {
            pcm = -pcm;
            mask = 0x7F;
        } else {
            mask = 0xFF;
        }
        if (pcm > CLIP) {
            pcm = CLIP;
        }
        // Adds the bias (33 after the shift) before finding the segment: 1000 >> 2 = 250, plus 33
        // is 283, segment 3, code (3 << 4) | 1 = 0x31, inverted to 0xCE.
        pcm += BIAS >> 2;
        int seg = segment(pcm, SEG_U_END);
        // Reached at the clip: 8159 + 33 = 8192 is past the last end 0x1FFF, so the loudest code
        // for that sign is returned.
        if (seg >= 8) {
            return 0x7F ^ mask;
        }
        int uval = (seg << 4) | ((pcm >> (seg + 1)) & 0xF);
        return uval ^ mask;
    }

    private static int ulawToLinear(int uval) {
        uval = ~uval & 0xFF;
        int t = ((uval & QUANT_MASK) << 3) + BIAS;
        t <<= (uval & SEG_MASK) >> SEG_SHIFT;
        // 0xCE inverts to 0x31: t = 8 + 132 = 140, shifted by 3 to 1120, minus 132 gives 988; bit
        // 7 clear means positive.
        return (uval & SIGN_BIT) != 0 ? BIAS - t : t - BIAS;
    }
}
