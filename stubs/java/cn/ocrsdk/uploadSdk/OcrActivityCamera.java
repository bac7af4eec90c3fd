/*
 * Stand-in for the OCR upload SDK's camera screen (it photographs a business card and uploads it
 * to the OCR cloud). There is no OCR cloud here: the screen says so and closes with
 * RESULT_CANCELED. Needs an <activity android:name="cn.ocrsdk.uploadSdk.OcrActivityCamera"/> entry.
 */
package cn.ocrsdk.uploadSdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class OcrActivityCamera extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "名片扫描服务不可用", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
