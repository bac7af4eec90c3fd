package com.gardanex;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.gardanex.face.FaceApi;
import com.gardanex.handapi.FormulaRecognizer;
import com.gardanex.handapi.LineRecognizer;
import com.gardanex.handapi.LineRecognizerType2;
import com.gardanex.handapi.SingleCharRecognizer;
import com.gardanex.ocrapi.BankCardRecognizer;
import com.gardanex.ocrapi.BusinessLicenseRecognizer;
import com.gardanex.ocrverify.FaceIdCardRecgVerify;
import com.gardanex.ocrverify.FaceIdCardVerify;
import com.gardanex.ocrverify.IdCardRecgVerify;
import com.welsara.testing.TestServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import stubs.server.RecognitionServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each recognizer of com.gardanex builds its request and reads the answer of the recognition
 * stand-in, reached through the gardanex.host setting.
 */
@RunWith(RobolectricTestRunner.class)
public class RecognitionClientsTest {

    /** Colour value for an image of random pixels, which does not compress. */
    private static final int NOISE = 0x7fffffff;

    private static RecognitionServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() {
        // the app copies the backend setting when its classes load
        TestServer.get();
        server = RecognitionServer.start(0);
        System.setProperty(HWCloudManager.HOST_PROPERTY, server.baseUrl());
        server.teach(RecognitionServer.BCARD, "400x240", fields("name", "张三", "mobile", "13800138000"));
        server.teach(RecognitionServer.BANKCARD, "428x270", fields("card_num", "6222020200112233445", "bank-name", "工商银行"));
        server.teach(RecognitionServer.BUSINESS_LICENSE, "300x420", fields("company-name", "百晓帮科技", "license-num", "91330100"));
        server.teach(RecognitionServer.IDCARD, "330x210", fields("name", "李四", "idnumber", "110101199001011234"));
        server.teach(RecognitionServer.FACE, "320x320", fields("age", "31", "pose", "left"));
        server.teach(RecognitionServer.HAND, "10,10,20,20,-1,-1", fields("result", "电池"));
        server.teach(RecognitionServer.FORMULA, "1,1,9,9,-1,-1", fields("expression", "x^2"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(HWCloudManager.HOST_PROPERTY);
    }

    @Test
    public void businessCardIsRecognized() throws Exception {
        HWCloudManager manager = new HWCloudManager(RuntimeEnvironment.getApplication(), "appkey");
        JSONObject card = new JSONObject(manager.cardLanguage("auto", imageFile(400, 240, Color.WHITE)));

        assertEquals("0", card.getString("code"));
        assertEquals("张三", card.getJSONArray("name").getString(0));
        assertEquals("13800138000", card.getJSONArray("mobile").getString(0));
        String[] request = server.lastRequest().split("\n", 2);
        assertTrue(request[0].startsWith("/rt/ws/v1/ocr/bcard/recg?key=appkey&code="));
        JSONObject body = new JSONObject(request[1]);
        assertEquals("auto", body.getString("lang"));
        assertEquals(HWCloudManager.UID, body.getString("uid"));
    }

    @Test
    public void ocrImagesAnswerInStatusForm() throws Exception {
        JSONObject bank = new JSONObject(BankCardRecognizer.recognizeBankCardFile(imageFile(428, 270, Color.BLUE), "k1", "w1"));
        assertEquals(200, bank.getInt("status"));
        assertEquals("6222020200112233445", bank.getJSONObject("data").getString("card_num"));
        assertTrue(server.lastRequest().startsWith("/rt/ws/v1/ocr/bankcard/recg?key=k1&code="));
        assertTrue(server.lastRequest().contains("&whitelist=w1\n"));

        // the https and cropped variant reach the cropped endpoint through the same setting
        bank = new JSONObject(BankCardRecognizer.recognizeCroppedBankCardHttps(bitmap(428, 270, Color.BLUE), "k1", "w1"));
        assertEquals("工商银行", bank.getJSONObject("data").getString("bank-name"));
        assertTrue(server.lastRequest().startsWith("/rt/ws/v1/ocr/bankcard/cropped/recg?"));

        JSONObject licence = new JSONObject(BusinessLicenseRecognizer.recognizeBusinessLicense(bitmap(300, 420, Color.GRAY), "k2", "w2"));
        assertEquals("百晓帮科技", licence.getJSONObject("data").getString("company-name"));
        assertEquals("91330100", licence.getJSONObject("data").getString("license-num"));

        // an image nobody taught: nothing recognized
        JSONObject unknown = new JSONObject(BusinessLicenseRecognizer.recognizeBusinessLicenseFileHttps(imageFile(50, 50, Color.RED), "k2", "w2"));
        assertEquals(404, unknown.getInt("status"));
    }

    @Test
    public void handwritingAndFormulaStrokes() throws Exception {
        // the handwriting answer comes Base64-encoded; the recognizers decode it
        JSONObject line = new JSONObject(LineRecognizer.recognizeLine("chnt", "10,10,20,20,-1,-1", "k3", "w3"));
        assertEquals(200, line.getInt("status"));
        assertEquals("电池", line.getJSONObject("data").getString("result"));
        String[] request = server.lastRequest().split("\n", 2);
        // each language has its own code
        assertTrue(request[0].contains("code=05a7d172-ad21-4749-be0f-bfa4166d4da0"));
        assertEquals(1, new JSONObject(request[1]).getInt("type"));

        JSONObject type2 = new JSONObject(LineRecognizerType2.recognizeLineType2("en", "10,10,20,20,-1,-1", "k3", "w3"));
        assertEquals("电池", type2.getJSONObject("data").getString("result"));
        assertEquals(2, new JSONObject(server.lastRequest().split("\n", 2)[1]).getInt("type"));

        JSONObject single = new JSONObject(SingleCharRecognizer.recognizeSingleHttps("single", "chns", "5,5,-1,-1", "k3", "w3"));
        assertEquals(404, single.getInt("status"));
        assertTrue(server.lastRequest().startsWith("/rt/ws/v1/hand/single?key=k3&code=83b798e7"));

        JSONObject formula = new JSONObject(FormulaRecognizer.recognizeFormula("1,1,9,9,-1,-1", "k4", "w4"));
        assertEquals("x^2", formula.getJSONObject("data").getString("expression"));
    }

    @Test
    public void faceAndIdCardVerification() throws Exception {
        JSONObject age = new JSONObject(FaceApi.ageFromBitmap(bitmap(320, 320, Color.LTGRAY), "k5", "w5"));
        assertEquals("0", age.getString("code"));
        assertEquals("31", age.getJSONObject("result").getString("age"));

        JSONObject pose = new JSONObject(FaceApi.poseFromBitmap(bitmap(320, 320, Color.LTGRAY), "right", "k5", "w5"));
        assertFalse(pose.getJSONObject("result").getBoolean("match"));
        assertEquals("right", new JSONObject(server.lastRequest().split("\n", 2)[1]).getString("instruction"));

        // the same face matches, a different picture does not
        JSONObject same = new JSONObject(FaceIdCardVerify.verifyFaceBitmaps(bitmap(330, 210, Color.LTGRAY), bitmap(320, 320, Color.LTGRAY), "k6", "w6"));
        assertTrue(same.getJSONObject("result").getBoolean("verify"));
        JSONObject other = new JSONObject(FaceApi.templateFromBitmaps(bitmap(320, 320, Color.WHITE), bitmap(320, 320, Color.BLACK), "k5", "w5"));
        assertFalse(other.getJSONObject("result").getBoolean("verify"));

        JSONObject idcard = new JSONObject(IdCardRecgVerify.recgVerifyIdCardBitmap(bitmap(330, 210, Color.CYAN), "k6", "w6"));
        assertEquals("110101199001011234", idcard.getJSONObject("result").getString("idnumber"));
        JSONObject both = new JSONObject(FaceIdCardRecgVerify.recgVerifyFaceBitmaps(bitmap(330, 210, Color.CYAN), bitmap(320, 320, Color.CYAN), "k6", "w6"));
        assertEquals("李四", both.getJSONObject("result").getString("name"));
        assertTrue(both.getJSONObject("result").getBoolean("verify"));
    }

    @Test
    public void everyVariantReachesItsEndpoint() throws Exception {
        Bitmap bank = bitmap(428, 270, Color.BLUE), licence = bitmap(300, 420, Color.GRAY);
        Bitmap idcard = bitmap(330, 210, Color.CYAN), face = bitmap(320, 320, Color.CYAN);
        String bankFile = imageFile(428, 270, Color.BLUE), licenceFile = imageFile(300, 420, Color.GRAY);
        // the face api takes picture files of 50K to 1.2M only: noise does not compress below that
        String idcardFile = imageFile(330, 210, NOISE), faceFile = imageFile(320, 320, NOISE);

        String bankcard = "ocr/bankcard/recg", cropped = "ocr/bankcard/cropped/recg";
        reached(bankcard, BankCardRecognizer.recognizeBankCard(bank, "k", "w"));
        reached(bankcard, BankCardRecognizer.recognizeBankCardHttps(bank, "k", "w"));
        reached(bankcard, BankCardRecognizer.recognizeBankCardFileHttps(bankFile, "k", "w"));
        reached(cropped, BankCardRecognizer.recognizeCroppedBankCard(bank, "k", "w"));
        reached(cropped, BankCardRecognizer.recognizeCroppedBankCardFile(bankFile, "k", "w"));
        reached(cropped, BankCardRecognizer.recognizeCroppedBankCardFileHttps(bankFile, "k", "w"));
        String license = "ocr/businesslicense/recg";
        reached(license, BusinessLicenseRecognizer.recognizeBusinessLicenseFile(licenceFile, "k", "w"));
        reached(license, BusinessLicenseRecognizer.recognizeBusinessLicenseHttps(licence, "k", "w"));

        String strokes = "10,10,20,20,-1,-1";
        reached("hand/line", LineRecognizer.recognizeLineHttps("en", strokes, "k", "w"));
        reached("hand/line", LineRecognizer.recognizeLineWithOptions("chns", "3", strokes, "20160101", "in", "k", "w"));
        reached("hand/line", LineRecognizer.recognizeLineWithOptionsHttps("chns", "1", strokes, "20160101", "", "k", "w"));
        reached("hand/line", LineRecognizerType2.recognizeLineType2Https("chns", strokes, "k", "w"));
        reached("hand/single", SingleCharRecognizer.recognizeSingle("single", "en", strokes, "k", "w"));
        reached("formula/hand/recg", FormulaRecognizer.recognizeFormulaHttps("1,1,9,9,-1,-1", "k", "w"));

        reached("face/age/recg", FaceApi.ageFromBitmapSecure(face, "k", "w"));
        reached("face/age/recg", FaceApi.ageFromPath(faceFile, "k", "w"));
        reached("face/age/recg", FaceApi.ageFromPathSecure(faceFile, "k", "w"));
        reached("face/pose/recg", FaceApi.poseFromPath(faceFile, "left", "k", "w"));
        reached("face/pose/recg", FaceApi.poseFromBitmapSecure(face, "left", "k", "w"));
        reached("face/pose/recg", FaceApi.poseFromPathSecure(faceFile, "left", "k", "w"));
        reached("face/kpl/recg", FaceApi.keypointFromBitmap(face, "k", "w"));
        reached("face/kpl/recg", FaceApi.keypointFromPath(faceFile, "k", "w"));
        reached("face/kpl/recg", FaceApi.keypointFromBitmapSecure(face, "k", "w"));
        reached("face/kpl/recg", FaceApi.keypointFromPathSecure(faceFile, "k", "w"));
        reached("face/121/recg", FaceApi.templateFromPaths(faceFile, faceFile, "k", "w"));
        reached("face/121/recg", FaceApi.templateFromBitmapsSecure(face, face, "k", "w"));
        reached("face/121/recg", FaceApi.templateFromPathsSecure(faceFile, faceFile, "k", "w"));
        reached("face/faceid/recg", FaceApi.faceIdFromBitmaps(face, idcard, "k", "w"));
        reached("face/faceid/recg", FaceApi.faceIdFromPaths(faceFile, idcardFile, "k", "w"));
        reached("face/faceid/recg", FaceApi.faceIdFromBitmapsSecure(face, idcard, "k", "w"));
        reached("face/faceid/recg", FaceApi.faceIdFromPathsSecure(faceFile, idcardFile, "k", "w"));

        String both = "ocrverify/faceidcard/recgverify", verify = "ocrverify/faceidcard/verify", id = "ocrverify/idcard/recgverify";
        reached(both, FaceIdCardRecgVerify.recgVerifyFacePaths(idcardFile, faceFile, "k", "w"));
        reached(both, FaceIdCardRecgVerify.recgVerifyFaceBitmapsSecure(idcard, face, "k", "w"));
        reached(both, FaceIdCardRecgVerify.recgVerifyFacePathsSecure(idcardFile, faceFile, "k", "w"));
        reached(verify, FaceIdCardVerify.verifyFacePaths(idcardFile, faceFile, "k", "w"));
        reached(verify, FaceIdCardVerify.verifyFaceBitmapsSecure(idcard, face, "k", "w"));
        reached(verify, FaceIdCardVerify.verifyFacePathsSecure(idcardFile, faceFile, "k", "w"));
        reached(id, IdCardRecgVerify.recgVerifyIdCardPaths(idcardFile, "k", "w"));
        reached(id, IdCardRecgVerify.recgVerifyIdCardBitmapSecure(idcard, "k", "w"));
        reached(id, IdCardRecgVerify.recgVerifyIdCardPathsSecure(idcardFile, "k", "w"));
    }

    /** The call reached the endpoint with key, code and whitelist, and the answer reads as a success. */
    private static void reached(String endpoint, String answer) throws Exception {
        String request = server.lastRequest().split("\n", 2)[0];
        assertTrue(request, request.startsWith("/rt/ws/v1/" + endpoint + "?key=k&code="));
        assertTrue(request, request.endsWith("&whitelist=w"));
        JSONObject json = new JSONObject(answer);
        assertTrue(answer, json.optInt("status") == 200 || "0".equals(json.optString("code")));
    }

    @Test
    public void localErrorCodes() throws Exception {
        String before = server.lastRequest();
        // a missing parameter is answered without calling the service, in each family's form
        assertEquals(400, new JSONObject(BankCardRecognizer.recognizeBankCard(null, "k", "w")).getInt("status"));
        assertEquals(400, new JSONObject(LineRecognizer.recognizeLine("chns", null, "k", "w")).getInt("status"));
        assertEquals("100", new JSONObject(FaceApi.ageFromBitmap(bitmap(10, 10, Color.RED), null, "w")).getString("code"));
        assertEquals("100", new JSONObject(IdCardRecgVerify.recgVerifyIdCardPaths("x.jpg", "k", null)).getString("code"));
        // the face api wants a picture file of 50K to 1.2M, of 61490 to 3916490 pixels
        assertEquals("102", new JSONObject(FaceApi.ageFromPath(imageFile(320, 320, Color.LTGRAY), "k", "w")).getString("code"));
        assertEquals("103", new JSONObject(FaceApi.keypointFromPath(imageFile(240, 240, NOISE), "k", "w")).getString("code"));
        assertEquals(before, server.lastRequest());
    }

    private static Map<String, String> fields(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static Bitmap bitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private String imageFile(int width, int height, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.util.Random random = new java.util.Random(1);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb == NOISE ? random.nextInt(0x1000000) : rgb & 0xffffff);
            }
        }
        File file = tmp.newFile(width + "x" + height + "-" + Integer.toHexString(rgb) + ".png");
        FileOutputStream out = new FileOutputStream(file);
        ImageIO.write(image, "png", out);
        out.close();
        return file.getPath();
    }
}
