/*
 * Checks how NfcActivity reads tags. NDEF intents carry their messages directly, while MIFARE tags
 * come as a Tag whose NFC service is a dynamic proxy serving a counting memory pattern. Each read
 * builds a fresh NfcActivity, hands it the intent, and returns either the bytes it sent back or
 * null when it refused with a toast and stayed open.
 */
package code.bridge;

import android.app.Activity;
import android.content.Intent;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.os.Bundle;

import code.AppTestBase;
import code.ui.activity.NfcActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** NfcActivity's reading rules, with tags the NFC service stand-in below answers for. */
public class NfcReadingTest extends AppTestBase {
    /**
     * Tag technology ids as in android.nfc.tech.TagTechnology.
     */
    private static final int NFC_A = 1, MIFARE_CLASSIC = 8, MIFARE_ULTRALIGHT = 9;

    @Test
    public void readsNdefUltralightAndClassicAndRefusesEmptyReads() {
        NdefMessage first = new NdefMessage(NdefRecord.createMime("a/b", new byte[]{1, 2}),
                NdefRecord.createMime("a/b", new byte[]{3}));
        NdefMessage second = new NdefMessage(NdefRecord.createMime("a/b", new byte[]{4}));
        // Record payloads are joined across records and messages in order, so {1,2}, {3} and {4}
        // give 1,2,3,4.
        assertArrayEquals(new byte[]{1, 2, 3, 4}, read(ndef(first, second)));
        // A tag whose only payload is empty counts as a failed read.
        assertNull(read(ndef(new NdefMessage(NdefRecord.createMime("a/b", new byte[0])))));
        // Ultralight: pages 0-15, four at a time, each once.
        assertArrayEquals(memory(0, 64), read(tech(tag(MIFARE_ULTRALIGHT, 0x00, 4, -1))));
        // Classic 1K: only the sector that opens with the default key (sector 1: blocks 4-7) is read.
        assertArrayEquals(memory(64, 64), read(tech(tag(MIFARE_CLASSIC, 0x08, 16, 4))));
    }

    /** The tag bytes NfcActivity returns, or null when it refused the read (toast, screen stays). */
    private byte[] read(Intent tagIntent) {
        // Cleared so that the toast checked below comes from this read.
        ShadowToast.reset();
        NfcActivity nfc = Robolectric.buildActivity(NfcActivity.class).setup().get();
        nfc.onNewIntent(tagIntent);
        if (!nfc.isFinishing()) {
            assertEquals("读取失败！", ShadowToast.getTextOfLatestToast());
            return null;
        }
        assertEquals(Activity.RESULT_OK, shadowOf(nfc).getResultCode());
        return shadowOf(nfc).getResultIntent().getByteArrayExtra(NfcActivity.NFC_CONTENT);
    }

    private static Intent ndef(NdefMessage... messages) {
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, messages);
    }

    private static Intent tech(Tag tag) {
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    /** Memory where byte n holds n. */
    private static byte[] memory(int from, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (from + i);
        }
        return bytes;
    }

    /**
     * A MIFARE tag behind a stand-in INfcTag: READ (0x30 n) answers 16 bytes from unit n (unit = 4-byte page or
     * 16-byte block); key-A authentication (0x60 block) succeeds only for openBlock.
     */
    private static Tag tag(int tech, int sak, final int unit, final int openBlock) {
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(),
                new Class<?>[]{INfcTag.class}, (proxy, method, args) -> {
                    if (method.getName().equals("transceive")) {
                        // args[1] is the raw command sent to the tag.
                        byte[] cmd = (byte[]) args[1];
                        if (cmd[0] == 0x30) {
                            // For example, an Ultralight READ of page 4 returns memory(16, 16).
                            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, memory(cmd[1] * unit, 16));
                        }
                        // Any other command is taken as authentication, with cmd[1] as the block
                        // number.
                        return cmd[1] == openBlock ? new TransceiveResult(TransceiveResult.RESULT_SUCCESS, new byte[0])
                                : new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
                    }
                    Class<?> type = method.getReturnType();
                    // Every other service call returns true, 0 or null, so connecting to the tag
                    // reports success.
                    return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
                });
        // SAK and ATQA are the extras that the NfcA and MIFARE technologies read from the tag; the
        // extras array follows the tech list, so NfcA gets this bundle and the MIFARE tech gets an
        // empty one.
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) sak);
        nfcA.putByteArray("atqa", new byte[2]);
        Tag tag = new Tag(new byte[]{4, 1, 2, 3, 4, 5, 6}, new int[]{NFC_A, tech}, new Bundle[]{nfcA, new Bundle()}, 1, 0,
                service);
        // Robolectric's connect() (ShadowBasicTagTechnology) does not mark the tag connected as the real one does.
        tag.setConnectedTechnology(tech);
        return tag;
    }
}
