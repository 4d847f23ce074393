/*
 * Reads an NFC tag while this screen is in front and hands its bytes back to the caller. onResume
 * sends tag intents to this same activity, where onNewIntent receives them, and onPause turns that
 * off again. The hint text tells the user whether NFC is missing, switched off or ready.
 * readNfcTag chooses a reader from the intent action and the tag's tech list: NDEF payloads,
 * Mifare Ultralight pages or Mifare Classic blocks, each collected into one byte array. A
 * non-empty array goes back under NFC_CONTENT with RESULT_OK.
 */
package code.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import code.base.BaseActivity;
import code.ui.widget.ToastSet;

import com.obnorel.app.R;
import com.obnorel.app.databinding.ActivityNfcBinding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Nfc界面
 */
public class NfcActivity extends BaseActivity<ActivityNfcBinding> {

    /**
     * Intent extra key under which the caller receives the bytes read from the tag, as a byte
     * array.
     */
    public static final String NFC_CONTENT = "NfcContent";

    /** NFC适配器*/
    protected NfcAdapter mNfcAdapter;
    /**
     * Points at this activity's own class, so a tag seen while the screen is in front is delivered
     * back here; it is rebuilt on every resume.
     */
    private PendingIntent mPendingIntent;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_nfc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is null on devices without NFC hardware. checkNfc then shows the unsupported hint,
        // and foreground dispatch is never enabled.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()), 0);
        checkNfc(mNfcAdapter);
        if (mNfcAdapter != null) {
            // With null filters and tech lists, every discovered tag is dispatched here while in
            // front, which is why readNfcTag handles the NDEF, TECH and TAG actions.
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Foreground dispatch has to be released before the activity leaves the foreground; this
        // mirrors the enable in onResume.
        if (mNfcAdapter != null)
            mNfcAdapter.disableForegroundDispatch(this);
    }

    /**检查NFC是否启用*/
    protected Boolean checkNfc(NfcAdapter adapter) {
        // Returns false with a large red hint when there is no adapter or NFC is switched off, and
        // true with a smaller grey prompt when a tag can be tapped. onResume does not use the
        // result and relies on its own null check.
        if (mNfcAdapter == null) {
            getBinding().tvHint.setText("设备不支持NFC！");
            getBinding().tvHint.setTextSize(18);
            getBinding().tvHint.setTextColor(Color.parseColor("#FF0000"));
            return false;
        }
        if (adapter.isEnabled()) {
            getBinding().tvHint.setText("请将NFC标签或者贴纸靠近手机背面");
            getBinding().tvHint.setTextSize(15);
            getBinding().tvHint.setTextColor(Color.parseColor("#999999"));
            return true;
        }
        else {
            getBinding().tvHint.setText("请在系统设置中先启用NFC功能,\n再重新打开界面！");
            getBinding().tvHint.setTextSize(18);
            getBinding().tvHint.setTextColor(Color.parseColor("#FF0000"));
            return false;
        }
    }


    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Each foreground-dispatched tag arrives here, and the new intent is passed on directly
        // because getIntent() still returns the launching one.
        readNfcTag(intent);
    }

    /**
     * On a non-empty result the bytes go back as RESULT_OK and the screen closes. Otherwise a toast
     * is shown and the screen stays open for another tap.
     */
    private void readNfcTag(Intent intent){
        byte[] data = null;
        String action = intent.getAction();
        // NDEF-discovered intents already carry the parsed messages, so no connection to the tag
        // is opened.
        if (TextUtils.equals(NfcAdapter.ACTION_NDEF_DISCOVERED, action)) {
            data = getNdefMessageBytes(intent);
        }
        else if (TextUtils.equals(NfcAdapter.ACTION_TECH_DISCOVERED, action) || TextUtils.equals(NfcAdapter.ACTION_TAG_DISCOVERED, action)) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag != null) {
                ArrayList<String> list = new ArrayList<> ();
                String[] techList = tag.getTechList();
                for (String tech : techList) {
                    list.add(tech);
                }
                // Tech names are compared as full class-name strings. Ultralight is tried before
                // Classic, and Ndef or NdefFormatable tags use the messages carried in the intent.
                // When those are absent, data stays null and the read fails.
                if (list.contains("android.nfc.tech.MifareUltralight")) {
                    data = readTagUltralight(tag); //读实体卡数据，数据EV1，CR...卡可用，其他NT2卡不支持读取
                }
                else if (list.contains("android.nfc.tech.MifareClassic")) {
                    data = readTagClassic(tag); //读实体卡数据，数据EV1，CR...卡可用，其他NT2卡不支持读取
                }
                else if (list.contains("android.nfc.tech.Ndef")) {
                    data = getNdefMessageBytes(intent);
                }
                else if (list.contains("android.nfc.tech.NdefFormatable")) {
                    data = getNdefMessageBytes(intent);
                }
            }
        }
        // An empty array counts as a failed read, for example when no sector opens with the
        // default key.
        if (data != null && data.length > 0) {
            Intent nfcIntent = new Intent();
            nfcIntent.putExtra(NFC_CONTENT, data);
            setResult(RESULT_OK, nfcIntent);
            finish();
        }
        else {
            ToastSet.showText(this, "读取失败！");
        }
    }

    /**
     * Joins the payload of every record of every message in order, dropping record headers, types
     * and ids; for example, payloads of 5 and 3 bytes give 8 bytes. Returns null when the intent
     * has no messages or on any exception, and an empty array when every payload is empty.
     */
    public byte[] getNdefMessageBytes(Intent intent) {
        byte[] data = null;
        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawMsgs != null && rawMsgs.length > 0) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try {
                for (int m = 0; m < rawMsgs.length; m++) {
                    NdefMessage msg = (NdefMessage) rawMsgs[m];
                    NdefRecord records[] = msg.getRecords();
                    for (int r = 0; r < records.length; r++) {
                        NdefRecord record = records[r];
                        output.write(record.getPayload(), 0, record.getPayload().length);
                    }
                }
                data = output.toByteArray();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                try {
                    output.close();
                }
                catch (Exception ignored) {
                }
            }
        }
        return data;
    }


    /**
     * Connects to the tag and returns its first 64 bytes as one array. The tag connection and the
     * buffer are both closed in finally, whether the read succeeds or not.
     */
    public byte[] readTagUltralight(Tag tag){
        byte[] data = null;
        MifareUltralight mifare = MifareUltralight.get(tag);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try{
            mifare.connect();
            // readPages returns four pages (16 bytes) starting at page i * 4. So i = 0..3 reads
            // pages 0-15 once each, giving 64 bytes in all. Any exception discards everything and
            // returns null.
            for(int i=0; i<4; i++){
                byte[] payload = mifare.readPages(i * 4);
                output.write(payload, 0, payload.length);
            }
            data = output.toByteArray();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally{
            if (mifare != null) {
                try {
                    mifare.close();
                }
                catch (IOException ignored) {
                }
            }

            try {
                output.close();
            }
            catch (Exception ignored) {
            }
        }

        return data;
    }

    /**
     * Dumps every sector that opens with key A set to the default key, in sector order and
     * including trailer blocks; sectors that reject the key are skipped without notice. A 1K card
     * whose 16 sectors all open gives 16 × 4 blocks × 16 bytes = 1024 bytes. If none open, the
     * result is an empty array, and any exception gives null.
     */
    public byte[] readTagClassic(Tag tag){
        byte[] data = null;
        MifareClassic mifare = MifareClassic.get(tag);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            mifare.connect();
            int sectorCount = mifare.getSectorCount();
            for (int j = 0; j < sectorCount; j++) {
                // Each sector must be authenticated before its blocks can be read, so
                // authentication runs once per sector inside the loop.
                boolean isAuthKey = mifare.authenticateSectorWithKeyA(j, MifareClassic.KEY_DEFAULT);
                if (isAuthKey) {
                    int blockCountInSector = mifare.getBlockCountInSector(j);
                    // sectorToBlock returns the sector's first absolute block, and blockIndex then
                    // moves forward from it; for example, sector 2 of a 1K card starts at block 8
                    // and reads blocks 8 to 11.
                    int blockIndex = mifare.sectorToBlock(j);
                    for (int m = 0; m < blockCountInSector; m++) {
                        byte[] payload = mifare.readBlock(blockIndex++);
                        output.write(payload, 0, payload.length);
                    }
                }
            }
            data = output.toByteArray();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (mifare != null) {
                try {
                    mifare.close();
                }
                catch (IOException ignored) {
                }
            }
            try {
                output.close();
            }
            catch (Exception ignored) {
            }
        }

        return data;
    }

}
