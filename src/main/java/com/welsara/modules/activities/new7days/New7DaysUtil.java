/*
 * Records progress for a seven-part guided activity. setp marks one of seven part flags in the
 * stored New7DaysBean, saves it through UConfig and uploads the whole bean as JSON to
 * save_7activity. setp3 to setp7 each set one sub-step flag in their own stored bean, save it,
 * then call setp with their own number. Completing any single sub-step therefore also marks that
 * whole part as done. Each call is a read, modify and save of the stored bean.
 */
package com.welsara.modules.activities.new7days;

import com.welsara.common.util.GsonUtil;
import com.welsara.config.UConfig;
import com.welsara.net.APIService;
import com.welsara.net.NetUtils;
import com.welsara.net.api.CommonApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class New7DaysUtil {

 /**
  * Steps 1 to 7 set a to g. Any other value changes nothing, yet the unchanged bean is still saved
  * and uploaded. Flags are only ever set to 1, so a repeated call stores the same result but sends
  * another request.
  */
 public static void setp(int step){
     New7DaysBean bean = UConfig.getNew7Days();
     switch (step){
         case 1:
             bean.a = 1;
             break;
         case 2:
             bean.b = 1;
             break;
         case 3:
             bean.c = 1;
             break;
         case 4:
             bean.d = 1;
             break;
         case 5:
             bean.e = 1;
             break;
         case 6:
             bean.f = 1;
             break;
         case 7:
             bean.g = 1;
             break;
     }

     UConfig.setNew7Days(bean);

     // The upload carries the full bean and activity_id 1, not just the step that changed.
     New7DaysBeanUp up = new New7DaysBeanUp();
     up.process = bean;
     up.activity_id = 1;
     String json = GsonUtil.bean2json(up);
     RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);

     // The reply is ignored and failures go to NetUtils.onThrowableMsg; the local save above has
     // already happened either way.
     new NetUtils<>(APIService.create(CommonApi.class).save_7activity(requestBody))
             .subscribe(results -> {
                 }, NetUtils.onThrowableMsg);

 }


    public static void setp3(int step){
        New7DaysStep3Bean bean = UConfig.getNew7DaysStep3();
        switch (step){
            case 1:
                bean.a = 1;
                break;
            case 2:
                bean.b = 1;
                break;
            case 3:
                bean.c = 1;
                break;
            case 4:
                bean.d = 1;
                break;
            case 5:
                bean.e = 1;
                break;
            case 6:
                bean.f = 1;
                break;
        }

        UConfig.setNew7DaysStep3(bean);

        // Example: setp3(2) sets b in New7DaysStep3Bean and saves it, then setp(3) sets c in
        // New7DaysBean and uploads.
        setp(3);

    }

    public static void setp4(int step){
        New7DaysStep4Bean bean = UConfig.getNew7DaysStep4();
        switch (step){
            case 1:
                bean.step1Status = 1;
                break;
            case 2:
                bean.step2Status = 1;
                break;
            case 3:
                bean.step3Status = 1;
                break;
        }

        // The sub-step bean is saved before setp(4) runs, so it is stored even if the upload later
        // fails.
        UConfig.setNew7DaysStep4(bean);

        setp(4);

    }

    public static void setp5(int step){
        New7DaysStep5Bean bean = UConfig.getNew7DaysStep5();
        switch (step){
            case 1:
                bean.step1Status = 1;
                break;
            case 2:
                bean.step2Status = 1;
                break;
            case 3:
                bean.step3Status = 1;
                break;
        }

        UConfig.setNew7DaysStep5(bean);

        setp(5);

    }

    public static void setp6(int step){
        New7DaysStep6Bean bean = UConfig.getNew7DaysStep6();
        switch (step){
            case 1:
                bean.step1Status = 1;
                break;
            case 2:
                bean.step2Status = 1;
                break;
            case 3:
                bean.step3Status = 1;
                break;
            case 4:
                bean.step4Status = 1;
                break;
            case 5:
                bean.step5Status = 1;
                break;
            case 6:
                bean.step6Status = 1;
                break;
        }

        UConfig.setNew7DaysStep6(bean);

        setp(6);

    }

    public static void setp7(int step){
        New7DaysStep7Bean bean = UConfig.getNew7DaysStep7();
        switch (step){
            case 1:
                bean.step1Status = 1;
                break;
            case 2:
                bean.step2Status = 1;
                break;
            case 3:
                bean.step3Status = 1;
                break;
            case 4:
                bean.step4Status = 1;
                break;
        }

        UConfig.setNew7DaysStep7(bean);

        setp(7);

    }


}
