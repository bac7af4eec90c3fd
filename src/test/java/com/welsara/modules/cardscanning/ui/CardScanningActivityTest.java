package com.welsara.modules.cardscanning.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.cyrofen.baoyi.R;
import com.gardanex.HWCloudManager;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.cardscanning.data.entity.CardInfo;
import com.welsara.modules.cardscanning.data.model.CardPicture;
import com.welsara.modules.cardscanning.service.ScanCardHelper;
import com.welsara.modules.customer.CustomerAddActivity;
import com.welsara.modules.customer.data.entity.data.Company;
import com.welsara.modules.customer.data.model.section.BasicInfo;
import com.welsara.modules.customer.provider.impl.CardInfoProvider;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubs.server.RecognitionServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A business card picked from the gallery is recognised and opens as a new customer. */
@RunWith(RobolectricTestRunner.class)
public class CardScanningActivityTest {

    private static RecognitionServer sRecognition;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void servers() {
        TestServer.get();
        sRecognition = RecognitionServer.start(0);
        System.setProperty(HWCloudManager.HOST_PROPERTY, sRecognition.baseUrl());
        Map<String, String> card = new HashMap<String, String>();
        card.put("name", "李四");
        card.put("comp", "百晓帮科技");
        card.put("title", "经理");
        card.put("mobile", "13900001111");
        sRecognition.teach(RecognitionServer.BCARD, "400x240", card);
    }

    @AfterClass
    public static void stop() {
        sRecognition.stop();
        System.clearProperty(HWCloudManager.HOST_PROPERTY);
    }

    @Test
    public void scannedCardBecomesCustomer() throws Exception {
        TestAccounts.loggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = tmp.newFile("card.png");
        ImageIO.write(new BufferedImage(400, 240, BufferedImage.TYPE_INT_RGB), "png", picture);

        CardScanningActivity activity = Robolectric.buildActivity(CardScanningActivity.class).setup().get();
        // scan from the gallery
        activity.findViewById(R.id.titlebar_right_layout).performClick();
        ListView ways = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(android.R.id.list);
        shadowOf(ways).performItemClick(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        CardInfoProvider cards = ProviderFactory.getProvider(CardInfoProvider.class);
        TestAccounts.await(() -> !cards.getList(null, null).isEmpty());
        List<CardInfo> stored = cards.getList(null, null);
        assertEquals("李四", stored.get(0).getName());
        assertEquals("百晓帮科技", stored.get(0).getCname());

        ListView list = activity.findViewById(R.id.listView_scan_card_cardlist);
        TestAccounts.await(() -> list.getAdapter().getCount() == 1
                && ((CardPicture) list.getAdapter().getItem(0)).getCardInfo() != null);
        shadowOf(list).performItemClick(0);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerAddActivity.class.getName(), add.getComponent().getClassName());
        BasicInfo basicInfo = (BasicInfo) add.getSerializableExtra("basicInfo");
        assertEquals("13900001111", basicInfo.getPhoneList().get(0).getValue());
        assertEquals("百晓帮科技", basicInfo.getCompany().getCompanyName());
    }

    /** A card merged into the user's own record keeps its title as the company position, with or without a stored company. */
    @Test
    public void personalCardKeepsTitle() {
        CardInfo card = new CardInfo();
        card.setCname("百晓帮科技");
        card.setDuty("经理");
        BasicInfo own = new BasicInfo();
        own.setCompany(new Company());
        assertEquals("经理", ScanCardHelper.convertPersonalCardInfoToBasicInfo(own, card).getCompany().getPosition());
        assertEquals("经理", ScanCardHelper.convertPersonalCardInfoToBasicInfo(new BasicInfo(), card).getCompany().getPosition());
    }
}
