package com.gardanex.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.gardanex.ErrorCode;
import com.gardanex.HWCloudManager;
import com.gardanex.utils.BitmapUtil;
import com.gardanex.utils.FileUtil;
import com.gardanex.utils.HttpUtil;
import com.gardanex.utils.ResultUtil;
import com.gardanex.utils.StringUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Face api.
 */
public final class FaceApi {

    /**
     * Age from bitmap string.
     *
     * @param bitmap    the bitmap
     * @param key       the key
     * @param whitelist the whitelist
     * @return the string
     */
    public static String ageFromBitmap(Bitmap bitmap, String key, String whitelist) {
        // result is set on every branch below and stays null only when the catch block runs, so
        // callers must handle a null return as well as the JSON error strings.
        String result = null;
        // Any missing argument short-circuits to ResultUtil.paramError() with no encoding or
        // network work; the bitmap itself is not checked for size or resolution here, unlike the
        // path-based age methods.
        if (bitmap == null || key == null || whitelist == null) {
            result = ResultUtil.paramError();
        } else {
            try {
                // BitmapUtil.encodeBitmapData produces the text placed in the "data" field; a null
                // return is treated as unusable image data and answered locally.
                String data = BitmapUtil.encodeBitmapData(bitmap);
                if (data != null) {
                    // This body carries only the "data" field, while the path-based age methods
                    // also send "uid".
                    JSONObject data_json = new JSONObject();
                    data_json.put("data", data);
                    // The key is concatenated as given, so it must already be URL-safe; only the
                    // whitelist goes through Uri.encode, which percent-encodes reserved characters
                    // such as commas or spaces. Whatever string HttpUtil.post returns becomes the
                    // method's result.
                    result = HttpUtil.post("http://api.cloud.example/rt/ws/v1/face/age/recg?key=" + key + "&code=YOUR_AGE_CODE&whitelist=" + Uri.encode(whitelist), data_json.toString());
                } else {
                    // The local error reply uses the same "code" and "result" keys as every other
                    // error built in this class, with values from ErrorCode.IMAGE_DATA_IS_ERROE.
                    JSONObject j3 = new JSONObject();
                    j3.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                    j3.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
                    result = j3.toString();
                }
            } catch (Exception exception) {
                // Any exception from encoding, JSON building or the POST is swallowed after its
                // stack trace is printed, and null is returned instead of an error JSON.
                result = null;
                exception.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Age from path string.
     *
     * @param path      the path
     * @param key       the key
     * @param whitelist the whitelist
     * @return the string
     */
    public static String ageFromPath(String path, String key, String whitelist) {
        String result = null;
        // All three arguments are required; a null in any of them returns ResultUtil.paramError()
        // before the file is touched.
        if (path == null || key == null || whitelist == null) {
            result = ResultUtil.paramError();
        } else {
            try {
                // checkPictureSize returns null when the file passes both its byte-size and
                // pixel-count limits, and a ready-made error JSON otherwise.
                String check_size = checkPictureSize(path);
                // A non-empty check result is handed straight back to the caller, so an
                // out-of-range or undecodable file is never read for upload or sent.
                if (!StringUtil.isEmpty(check_size)) {
                    result = check_size;
                } else {
                    // The file bytes are encoded as they are, not re-compressed, so the service
                    // receives the original file format. Base64.DEFAULT wraps lines, and
                    // JSONObject.toString escapes those line breaks inside the string value.
                    byte[] b = FileUtil.readFile(path);
                    String d = android.util.Base64.encodeToString(b, Base64.DEFAULT);
                    if (d != null) {
                        JSONObject data_json = new JSONObject();
                        // HWCloudManager.UID is read at call time, so whatever it holds when this
                        // method runs is what gets sent; org.json drops the key entirely when the
                        // value put is null.
                        data_json.put("uid", HWCloudManager.UID);
                        data_json.put("data", d);
                        // Same endpoint, code and query as ageFromBitmap; the request differs only
                        // by the added uid and by the file being size-checked first.
                        result = HttpUtil.post("http://api.cloud.example/rt/ws/v1/face/age/recg?key=" + key + "&code=YOUR_AGE_CODE&whitelist=" + Uri.encode(whitelist), data_json.toString());
                    } else {
                        // Reached only when the encoded text is null; the reply mirrors the bitmap
                        // variant's image-data error.
                        JSONObject j3 = new JSONObject();
                        j3.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                        j3.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
                        result = j3.toString();
                    }
                }
            } catch (Exception exception) {
                // Read failures, encoding failures and network failures all end here and give
                // null, so a caller cannot tell them apart from the return value.
                result = null;
                exception.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Age from bitmap secure string.
     *
     * @param bitmap    the bitmap
     * @param key       the key
     * @param whitelist the whitelist
     * @return the string
     */
    public static String ageFromBitmapSecure(Bitmap bitmap, String key, String whitelist) {
        // Same contract as ageFromBitmap: null only after a caught exception, otherwise a service
        // reply or a local error JSON.
        String result = null;
        // Null arguments give ResultUtil.paramError() without any network call.
        if (bitmap == null || key == null || whitelist == null) {
            result = ResultUtil.paramError();
        } else {
            try {
                // Encodes the bitmap through BitmapUtil exactly as the plain variant does.
                String data = BitmapUtil.encodeBitmapData(bitmap);
                if (data != null) {
                    JSONObject data_json = new JSONObject();
                    // Like ageFromBitmap, this body has no "uid" field.
                    data_json.put("data", data);
                    // Identical request to ageFromBitmap except that it goes through
                    // HttpUtil.httpsPost to the https URL; a change to the query or body in one of
                    // this pair should be mirrored in the other.
                    result = HttpUtil.httpsPost("https://api.cloud.example/rt/ws/v1/face/age/recg?key=" + key + "&code=YOUR_AGE_CODE&whitelist=" + Uri.encode(whitelist), data_json.toString());
                } else {
                    // Local error for a null encoding result, with the same code and result keys
                    // as elsewhere.
                    JSONObject j3 = new JSONObject();
                    j3.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                    j3.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
                    result = j3.toString();
                }
            } catch (Exception exception) {
                // Exceptions are printed and turned into a null return.
                result = null;
                exception.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Age from path secure string.
     *
     * @param path      the path
     * @param key       the key
     * @param whitelist the whitelist
     * @return the string
     */
    public static String ageFromPathSecure(String path, String key, String whitelist) {
        String result = null;
        // Null path, key or whitelist returns ResultUtil.paramError().
        if (path == null || key == null || whitelist == null) {
            result = ResultUtil.paramError();
        } else {
            try {
                // Runs the same size and resolution gate as ageFromPath before any upload work.
                String check_size = checkPictureSize(path);
                // A non-empty gate result is returned unchanged as this method's answer.
                if (!StringUtil.isEmpty(check_size)) {
                    result = check_size;
                } else {
                    // Raw file bytes are encoded with Base64.DEFAULT, so the payload matches what
                    // ageFromPath sends.
                    byte[] b = FileUtil.readFile(path);
                    String d = android.util.Base64.encodeToString(b, Base64.DEFAULT);
                    if (d != null) {
                        JSONObject data_json = new JSONObject();
                        // Sends HWCloudManager.UID alongside the image, matching the plain path
                        // variant.
                        data_json.put("uid", HWCloudManager.UID);
                        data_json.put("data", d);
                        // Same payload and query as ageFromPath, sent through HttpUtil.httpsPost
                        // to the https endpoint.
                        result = HttpUtil.httpsPost("https://api.cloud.example/rt/ws/v1/face/age/recg?key=" + key + "&code=YOUR_AGE_CODE&whitelist=" + Uri.encode(whitelist), data_json.toString());
                    } else {
                        JSONObject j3 = new JSONObject();
                        j3.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                        j3.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
                        result = j3.toString();
                    }
                }
            } catch (Exception exception) {
                // Caught exceptions give null rather than an error JSON.
                result = null;
                exception.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Pose from bitmap string.
     *
     * @param bitmap      the bitmap
     * @param instruction the instruction
     * @param key         the key
     * @param whitelist   the whitelist
     * @return the string
     */
    public static String poseFromBitmap(Bitmap bitmap, String instruction, String key, String whitelist) {
        String result = null;
        // instruction is not part of the null check; passing null to JSONObject.put removes the
        // "instruction" key, so the request is still sent without it.
        if (bitmap == null || key == null || whitelist == null) {
            result = ResultUtil.paramError();
        } else {
            try {
                // The bitmap is encoded through BitmapUtil; unlike the age and key-point bitmap
                // methods, this pose body also carries "uid".
                String data = BitmapUtil.encodeBitmapData(bitmap);
                if (data != null) {
                    JSONObject data_json = new JSONObject();
                    data_json.put("uid", HWCloudManager.UID);
                    data_json.put("data", data);
                    // instruction is forwarded as an opaque string; nothing here validates its
                    // content.
                    data_json.put("instruction", instruction);
                    // Posts to the pose endpoint with its own fixed code; key and whitelist are
                    // placed in the query the same way as for the age calls.
                    result = HttpUtil.post("http://api.cloud.example/rt/ws/v1/face/pose/recg?key=" + key + "&code=YOUR_POSE_CODE&whitelist=" + Uri.encode(whitelist), data_json.toString());
                } else {
                    // Null encoded data is answered with the image-data error instead of a
                    // request.
                    JSONObject j2 = new JSONObject();
                    j2.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                    j2.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
                    result = j2.toString();
                }
            } catch (Exception exception) {
                // An exception anywhere in the try block yields null.
                result = null;
                exception.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Pose from path string.
     *
     * @param path        the path
     * @param instruction the instruction
     * @param key         the key
     * @param whitelist   the whitelist
     * @return the string
     */
    public static String poseFromPath(String path, String instruction, String key, String whitelist) {
        String result = null;
        // Only path, key and whitelist are required; instruction may be null.
        if (path == null || key == null || whitelist == null) {
            result = ResultUtil.paramError();
        } else {
            try {
                // Same gate as the other single-path methods: a file outside 51200–1258292 bytes,
                // an undecodable file or a pixel count outside 61490–3916490 stops here.
                String check_size = checkPictureSize(path);
                if (!StringUtil.isEmpty(check_size)) {
                    result = check_size;
                } else {
                    // Reads the whole file into memory; the gate above caps its size at 1258292
                    // bytes.
                    byte[] b = FileUtil.readFile(path);
                    String d = android.util.Base64.encodeToString(b, Base64.DEFAULT);
                    if (d != null) {
                        JSONObject data_json = new JSONObject();
                        data_json.put("uid", HWCloudManager.UID);
                        data_json.put("data", d);
                        // A null instruction leaves this key out of the body rather than failing.
                        data_json.put("instruction", instruction);
                        // Same pose endpoint and query as poseFromBitmap, with the file's own
                        // bytes as data.
                        result = HttpUtil.post("http://api.cloud.example/rt/ws/v1/face/pose/recg?key=" + key + "&code=YOUR_POSE_CODE&whitelist=" + Uri.encode(whitelist), data_json.toString());
                    } else {
                        JSONObject j3 = new JSONObject();
                        j3.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                        j3.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
                        result = j3.toString();
                    }
                }
            } catch (Exception exception) {
                // Exceptions, including a failure to read the file, give null.
                result = null;
                exception.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Pose from bitmap secure string.
     *
     * @param bitmap      the bitmap
     * @param instruction the instruction
     * @param key         the key
     * @param whitelist   the whitelist
     * @return the string
     */
    public static String poseFromBitmapSecure(Bitmap bitmap, String instruction, String key, String whitelist) {
        String result = null;
        // Null bitmap, key or whitelist returns ResultUtil.paramError(); instruction is optional.
        if (bitmap == null || key == null || whitelist == null) {
            result = ResultUtil.paramError();
        } else {
            try {
                // Same encoding step as poseFromBitmap.
                String data = BitmapUtil.encodeBitmapData(bitmap);
                if (data != null) {
                    JSONObject data_json = new JSONObject();
                    // Carries "uid", "data" and "instruction", the same body as the plain bitmap
                    // pose call.
                    data_json.put("uid", HWCloudManager.UID);
                    data_json.put("data", data);
                    data_json.put("instruction", instruction);
                    // Differs from poseFromBitmap only in using HttpUtil.httpsPost and the https
                    // URL.
                    result = HttpUtil.httpsPost("https://api.cloud.example/rt/ws/v1/face/pose/recg?key=" + key + "&code=YOUR_POSE_CODE&whitelist=" + Uri.encode(whitelist), data_json.toString());
                } else {
                    JSONObject j2 = new JSONObject();
                    j2.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                    j2.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
                    result = j2.toString();
                }
            } catch (Exception exception) {
                // A caught exception leaves the result null.
                result = null;
                exception.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Pose from path secure string.
     *
     * @param path        the path
     * @param instruction the instruction
     * @param key         the key
     * @param whitelist   the whitelist
     * @return the string
     */
    public static String poseFromPathSecure(String path, String instruction, String key, String whitelist) {
        String result = null;
        // Path, key and whitelist must be non-null.
        if (path == null || key == null || whitelist == null) {
            result = ResultUtil.paramError();
        } else {
            try {
                // The size and resolution gate runs before any upload, as in poseFromPath.
                String check_size = checkPictureSize(path);
                if (!StringUtil.isEmpty(check_size)) {
                    result = check_size;
                } else {
                    // Reads and encodes the full file with Base64.DEFAULT.
                    byte[] b = FileUtil.readFile(path);
                    String d = android.util.Base64.encodeToString(b, Base64.DEFAULT);
                    if (d != null) {

                        JSONObject data_json = new JSONObject();
                        data_json.put("uid", HWCloudManager.UID);
                        data_json.put("data", d);
                        // instruction is added last; a null value means the key is absent.
                        data_json.put("instruction", instruction);
                        // Same body and query as poseFromPath, sent over https through
                        // HttpUtil.httpsPost.
                        result = HttpUtil.httpsPost("https://api.cloud.example/rt/ws/v1/face/pose/recg?key=" + key + "&code=YOUR_POSE_CODE&whitelist=" + Uri.encode(whitelist), data_json.toString());
                    } else {
                        JSONObject j3 = new JSONObject();
                        j3.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                        j3.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
                        result = j3.toString();
                    }
                }
            } catch (Exception exception) {
                // Any exception from the gate, reading or posting gives null.
                result = null;
                exception.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Template from bitmaps string.
     *
     * @param bitmapTemplate   the bitmap template
     * @param bitmapComparison the bitmap comparison
     * @param key              the key
     * @param whitelist        the whitelist
     * @return the string
     */
    public static String templateFromBitmaps(Bitmap bitmapTemplate, Bitmap bitmapComparison, String key, String whitelist) {
        String result = null;
        // Both images plus key and whitelist are required; a single null returns
        // ResultUtil.paramError().
        if (bitmapTemplate == null || bitmapComparison == null || key == null || whitelist == null) {
            result = ResultUtil.paramError();
        } else {
            try {
                // Both bitmaps are encoded before either result is tested, so the second encoding
                // still runs when the first returns null.
                String data_template = BitmapUtil.encodeBitmapData(bitmapTemplate);
                String data_comparison = BitmapUtil.encodeBitmapData(bitmapComparison);
                // If either encoding is null the single image-data error is returned, with nothing
                // saying which image failed.
                if (data_template != null && data_comparison != null) {
                    JSONObject data_json = new JSONObject();
                    // bitmapTemplate becomes "templateImage" and bitmapComparison becomes
                    // "targetImage"; swapping the arguments swaps their roles in the request.
                    data_json.put("templateImage", data_template);
                    data_json.put("targetImage", data_comparison);
                    // Posts both images in one body to the template endpoint with its own code; no
                    // uid is included for the bitmap form.
                    result = HttpUtil.post("http://api.cloud.example/rt/ws/v1/face/121/recg?key=" + key + "&code=YOUR_121_CODE&whitelist=" + Uri.encode(whitelist), data_json.toString());
                } else {
                    JSONObject j2 = new JSONObject();
                    j2.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                    j2.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
                    result = j2.toString();
                }
            } catch (Exception exception) {
                // Exceptions give null.
                result = null;
                exception.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Keypoint from bitmap string.
     *
     * @param bitmap    the bitmap
     * @param key       the key
     * @param whitelist the whitelist
     * @return the string
     */
    public static String keypointFromBitmap(Bitmap bitmap, String key, String whitelist) {
        String result = null;
        // Null arguments return ResultUtil.paramError().
        if (bitmap == null || key == null || whitelist == null) {
            result = ResultUtil.paramError();
        } else {
            try {
                // The bitmap is encoded through BitmapUtil with no size or resolution gate.
                String data = BitmapUtil.encodeBitmapData(bitmap);
                if (data != null) {
                    JSONObject data_json = new JSONObject();
                    // Only "data" is sent for the bitmap form of the key-point call.
                    data_json.put("data", data);
                    // Key-point endpoint with its own code; the whitelist is URL-encoded and the
                    // key is not.
                    result = HttpUtil.post("http://api.cloud.example/rt/ws/v1/face/kpl/recg?key=" + key + "&code=YOUR_KEYPOINT_CODE&whitelist=" + Uri.encode(whitelist), data_json.toString());
                } else {
                    // Null encoded data gives the local image-data error.
                    JSONObject j2 = new JSONObject();
                    j2.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                    j2.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
                    result = j2.toString();
                }
            } catch (Exception exception) {
                // Exceptions are printed and mapped to null.
                result = null;
                exception.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Keypoint from path string.
     *
     * @param path      the path
     * @param key       the key
     * @param whitelist the whitelist
     * @return the string
     */
    public static String keypointFromPath(String path, String key, String whitelist) {
        String result = null;
        // path, key and whitelist are all required.
        if (path == null || key == null || whitelist == null) {
            result = ResultUtil.paramError();
        } else {
            try {
                // Uses the shared checkPictureSize gate; its error JSON, when present, is returned
                // unchanged.
                String check_size = checkPictureSize(path);
                if (!StringUtil.isEmpty(check_size)) {
                    result = check_size;
                } else {
                    // Raw bytes of the file, Base64-encoded without re-compression.
                    byte[] b = FileUtil.readFile(path);
                    String d = android.util.Base64.encodeToString(b, Base64.DEFAULT);
                    if (d != null) {
                        JSONObject data_json = new JSONObject();
                        // The path form adds HWCloudManager.UID, which the bitmap key-point calls
                        // do not.
                        data_json.put("uid", HWCloudManager.UID);
                        data_json.put("data", d);
                        // Same key-point endpoint and query as keypointFromBitmap.
                        result = HttpUtil.post("http://api.cloud.example/rt/ws/v1/face/kpl/recg?key=" + key + "&code=YOUR_KEYPOINT_CODE&whitelist=" + Uri.encode(whitelist), data_json.toString());
                    } else {
                        JSONObject j3 = new JSONObject();
                        j3.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                        j3.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
                        result = j3.toString();
                    }
                }
            } catch (Exception exception) {
                // A caught exception makes the result null.
                result = null;
                exception.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Keypoint from bitmap secure string.
     *
     * @param bitmap    the bitmap
     * @param key       the key
     * @param whitelist the whitelist
     * @return the string
     */
    public static String keypointFromBitmapSecure(Bitmap bitmap, String key, String whitelist) {
        String result = null;
        // Null bitmap, key or whitelist returns ResultUtil.paramError().
        if (bitmap == null || key == null || whitelist == null) {
            result = ResultUtil.paramError();
        } else {
            try {
                // Same encoding as keypointFromBitmap.
                String data = BitmapUtil.encodeBitmapData(bitmap);
                if (data != null) {
                    JSONObject data_json = new JSONObject();
                    data_json.put("data", data);
                    // Same single-field body as keypointFromBitmap, posted through
                    // HttpUtil.httpsPost to the https endpoint.
                    result = HttpUtil.httpsPost("https://api.cloud.example/rt/ws/v1/face/kpl/recg?key=" + key + "&code=YOUR_KEYPOINT_CODE&whitelist=" + Uri.encode(whitelist), data_json.toString());
                } else {
                    JSONObject j2 = new JSONObject();
                    j2.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                    j2.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
                    result = j2.toString();
                }
            } catch (Exception exception) {
                // Exceptions give null.
                result = null;
                exception.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Keypoint from path secure string.
     *
     * @param path      the path
     * @param key       the key
     * @param whitelist the whitelist
     * @return the string
     */
    public static String keypointFromPathSecure(String path, String key, String whitelist) {
        String result = null;
        // Null path, key or whitelist returns ResultUtil.paramError().
        if (path == null || key == null || whitelist == null) {
            result = ResultUtil.paramError();
        } else {
            try {
                // Gate on byte size, decodability and pixel count before reading the file for
                // upload.
                String check_size = checkPictureSize(path);
                if (!StringUtil.isEmpty(check_size)) {
                    result = check_size;
                } else {
                    byte[] b = FileUtil.readFile(path);
                    String d = android.util.Base64.encodeToString(b, Base64.DEFAULT);
                    if (d != null) {
                        JSONObject data_json = new JSONObject();
                        // Includes the current HWCloudManager.UID value, matching
                        // keypointFromPath.
                        data_json.put("uid", HWCloudManager.UID);
                        data_json.put("data", d);
                        // Same payload as keypointFromPath, sent over https.
                        result = HttpUtil.httpsPost("https://api.cloud.example/rt/ws/v1/face/kpl/recg?key=" + key + "&code=YOUR_KEYPOINT_CODE&whitelist=" + Uri.encode(whitelist), data_json.toString());
                    } else {
                        JSONObject j3 = new JSONObject();
                        j3.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                        j3.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
                        result = j3.toString();
                    }
                }
            } catch (Exception exception) {
                // Any caught exception yields null.
                result = null;
                exception.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Face id from bitmaps string.
     *
     * @param bitmapFace   the bitmap face
     * @param bitmapIdcard the bitmap idcard
     * @param key          the key
     * @param whitelist    the whitelist
     * @return the string
     */
    public static String faceIdFromBitmaps(Bitmap bitmapFace, Bitmap bitmapIdcard, String key, String whitelist) {
        String result = null;
        // Face image, ID-card image, key and whitelist are all required.
        if (bitmapFace == null || bitmapIdcard == null || key == null || whitelist == null) {
            result = ResultUtil.paramError();
        } else {
            try {
                // Both images are encoded up front; the face is encoded first, then the ID card.
                String data_face = BitmapUtil.encodeBitmapData(bitmapFace);
                String data_idcard = BitmapUtil.encodeBitmapData(bitmapIdcard);
                // Either null encoding returns one image-data error for the pair.
                if (data_face != null && data_idcard != null) {
                    JSONObject data_json = new JSONObject();
                    // bitmapIdcard goes to "idcardImage" and bitmapFace to "faceImage"; the order
                    // of put calls does not matter to JSONObject.
                    data_json.put("idcardImage", data_idcard);
                    data_json.put("faceImage", data_face);
                    // Posts both images to the face-ID endpoint with its own code; the bitmap form
                    // sends no uid.
                    result = HttpUtil.post("http://api.cloud.example/rt/ws/v1/face/faceid/recg?key=" + key
                            + "&code=YOUR_FACEID_CODE&whitelist=" + Uri.encode(whitelist), data_json.toString());
                } else {
                    JSONObject j2 = new JSONObject();
                    j2.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                    j2.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
                    result = j2.toString();
                }
            } catch (Exception exception) {
                // Exceptions give null.
                result = null;
                exception.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Face id from paths string.
     *
     * @param pathFace   the path face
     * @param pathIdcard the path idcard
     * @param key        the key
     * @param whitelist  the whitelist
     * @return the string
     */
    public static String faceIdFromPaths(String pathFace, String pathIdcard, String key, String whitelist) {
        String result = null;
        if (pathFace == null || pathIdcard == null || key == null || whitelist == null) {
            // Both paths plus key and whitelist must be non-null.
            result = ResultUtil.paramError();
        } else {
            try {
                // Neither file goes through checkPictureSize, so no size or resolution limits
                // apply before upload; the face file is read and encoded before the ID-card file.
                byte[] b1 = FileUtil.readFile(pathFace);
                String data_face = android.util.Base64.encodeToString(b1, Base64.DEFAULT);
                byte[] b2 = FileUtil.readFile(pathIdcard);
                String data_idcard = android.util.Base64.encodeToString(b2, Base64.DEFAULT);
                // A null encoding for either file returns the image-data error.
                if (data_face != null && data_idcard != null) {
                    JSONObject data_json = new JSONObject();
                    // The path form adds HWCloudManager.UID alongside both images.
                    data_json.put("uid", HWCloudManager.UID);
                    data_json.put("idcardImage", data_idcard);
                    data_json.put("faceImage", data_face);
                    // Same face-ID endpoint and query as faceIdFromBitmaps.
                    result = HttpUtil.post("http://api.cloud.example/rt/ws/v1/face/faceid/recg?key=" + key + "&code=YOUR_FACEID_CODE&whitelist=" + Uri.encode(whitelist), data_json.toString());
                } else {
                    JSONObject j2 = new JSONObject();
                    j2.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                    j2.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
                    result = j2.toString();
                }
            } catch (Exception exception) {
                // A failure reading either file ends here and returns null.
                result = null;
                exception.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Face id from bitmaps secure string.
     *
     * @param bitmapFace   the bitmap face
     * @param bitmapIdcard the bitmap idcard
     * @param key          the key
     * @param whitelist    the whitelist
     * @return the string
     */
    public static String faceIdFromBitmapsSecure(Bitmap bitmapFace, Bitmap bitmapIdcard, String key, String whitelist) {
        String result = null;
        // All four arguments are required.
        if (bitmapFace == null || bitmapIdcard == null || key == null || whitelist == null) {
            result = ResultUtil.paramError();
        } else {
            try {
                // Encodes the face bitmap and then the ID-card bitmap, as faceIdFromBitmaps does.
                String data_face = BitmapUtil.encodeBitmapData(bitmapFace);
                String data_idcard = BitmapUtil.encodeBitmapData(bitmapIdcard);
                if (data_face != null && data_idcard != null) {
                    JSONObject data_json = new JSONObject();
                    // Same field mapping as faceIdFromBitmaps, with no uid.
                    data_json.put("idcardImage", data_idcard);
                    data_json.put("faceImage", data_face);
                    // Same request as faceIdFromBitmaps, sent through HttpUtil.httpsPost to the
                    // https URL.
                    result = HttpUtil.httpsPost("https://api.cloud.example/rt/ws/v1/face/faceid/recg?key=" + key
                            + "&code=YOUR_FACEID_CODE&whitelist=" + Uri.encode(whitelist), data_json.toString());
                } else {
                    JSONObject j2 = new JSONObject();
                    j2.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                    j2.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
                    result = j2.toString();
                }
            } catch (Exception exception) {
                // Exceptions give null.
                result = null;
                exception.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Face id from paths secure string.
     *
     * @param pathFace   the path face
     * @param pathIdcard the path idcard
     * @param key        the key
     * @param whitelist  the whitelist
     * @return the string
     */
    public static String faceIdFromPathsSecure(String pathFace, String pathIdcard, String key, String whitelist) {
        String result = null;
        // All four arguments are required.
        if (pathFace == null || pathIdcard == null || key == null || whitelist == null) {
            result = ResultUtil.paramError();
        } else {
            try {
                // As in faceIdFromPaths, both files are read whole with no size or resolution
                // gate.
                byte[] b1 = FileUtil.readFile(pathFace);
                String data_face = android.util.Base64.encodeToString(b1, Base64.DEFAULT);
                byte[] b2 = FileUtil.readFile(pathIdcard);
                String data_idcard = android.util.Base64.encodeToString(b2, Base64.DEFAULT);
                if (data_face != null && data_idcard != null) {
                    JSONObject data_json = new JSONObject();
                    // Adds HWCloudManager.UID, matching the plain path variant.
                    data_json.put("uid", HWCloudManager.UID);
                    data_json.put("idcardImage", data_idcard);
                    data_json.put("faceImage", data_face);
                    // Same body and query as faceIdFromPaths, posted over https.
                    result = HttpUtil.httpsPost("https://api.cloud.example/rt/ws/v1/face/faceid/recg?key=" + key + "&code=YOUR_FACEID_CODE&whitelist=" + Uri.encode(whitelist), data_json.toString());
                } else {
                    JSONObject j2 = new JSONObject();
                    j2.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                    j2.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
                    result = j2.toString();
                }
            } catch (Exception exception) {
                // Any exception from either read or the POST gives null.
                result = null;
                exception.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Template from paths string.
     *
     * @param pathTemplate   the path template
     * @param pathComparison the path comparison
     * @param key            the key
     * @param whitelist      the whitelist
     * @return the string
     */
    public static String templateFromPaths(String pathTemplate, String pathComparison, String key, String whitelist) {
        String result = null;
        // Both paths plus key and whitelist are required.
        if (pathTemplate == null || pathComparison == null || key == null || whitelist == null) {
            result = ResultUtil.paramError();
        } else {
            try {
                // Template and comparison files are read whole without checkPictureSize; the
                // template file is read first.
                byte[] b1 = FileUtil.readFile(pathTemplate);
                String data_template = android.util.Base64.encodeToString(b1, Base64.DEFAULT);
                byte[] b2 = FileUtil.readFile(pathComparison);
                String data_comparison = android.util.Base64.encodeToString(b2, Base64.DEFAULT);
                // A null encoding for either file produces the image-data error.
                if (data_template != null && data_comparison != null) {
                    JSONObject data_json = new JSONObject();
                    // The path form adds HWCloudManager.UID next to "templateImage" and
                    // "targetImage".
                    data_json.put("uid", HWCloudManager.UID);
                    data_json.put("templateImage", data_template);
                    data_json.put("targetImage", data_comparison);
                    // Same template endpoint and query as templateFromBitmaps.
                    result = HttpUtil.post("http://api.cloud.example/rt/ws/v1/face/121/recg?key=" + key + "&code=YOUR_121_CODE&whitelist=" + Uri.encode(whitelist), data_json.toString());
                } else {
                    JSONObject j2 = new JSONObject();
                    j2.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                    j2.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
                    result = j2.toString();
                }
            } catch (Exception exception) {
                // Read or network failures give null.
                result = null;
                exception.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Template from bitmaps secure string.
     *
     * @param bitmapTemplate   the bitmap template
     * @param bitmapComparison the bitmap comparison
     * @param key              the key
     * @param whitelist        the whitelist
     * @return the string
     */
    public static String templateFromBitmapsSecure(Bitmap bitmapTemplate, Bitmap bitmapComparison, String key, String whitelist) {
        String result = null;
        // Both bitmaps plus key and whitelist are required.
        if (bitmapTemplate == null || bitmapComparison == null || key == null || whitelist == null) {
            result = ResultUtil.paramError();
        } else {
            try {
                // Encodes both bitmaps before testing either result, as in templateFromBitmaps.
                String data_template = BitmapUtil.encodeBitmapData(bitmapTemplate);
                String data_comparison = BitmapUtil.encodeBitmapData(bitmapComparison);
                if (data_template != null && data_comparison != null) {
                    JSONObject data_json = new JSONObject();
                    // Same field mapping as templateFromBitmaps, with no uid.
                    data_json.put("templateImage", data_template);
                    data_json.put("targetImage", data_comparison);
                    // Differs from templateFromBitmaps only in using HttpUtil.httpsPost and the
                    // https URL.
                    result = HttpUtil.httpsPost("https://api.cloud.example/rt/ws/v1/face/121/recg?key=" + key + "&code=YOUR_121_CODE&whitelist=" + Uri.encode(whitelist), data_json.toString());
                } else {
                    JSONObject j2 = new JSONObject();
                    j2.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                    j2.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
                    result = j2.toString();
                }
            } catch (Exception exception) {
                // Exceptions give null.
                result = null;
                exception.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Template from paths secure string.
     *
     * @param pathTemplate   the path template
     * @param pathComparison the path comparison
     * @param key            the key
     * @param whitelist      the whitelist
     * @return the string
     */
    public static String templateFromPathsSecure(String pathTemplate, String pathComparison, String key, String whitelist) {
        String result = null;
        // All four arguments must be non-null.
        if (pathTemplate == null || pathComparison == null || key == null || whitelist == null) {
            result = ResultUtil.paramError();
        } else {
            try {
                // Files are read whole without a size gate, template first.
                byte[] b1 = FileUtil.readFile(pathTemplate);
                String data_template = android.util.Base64.encodeToString(b1, Base64.DEFAULT);
                byte[] b2 = FileUtil.readFile(pathComparison);
                String data_comparison = android.util.Base64.encodeToString(b2, Base64.DEFAULT);
                if (data_template != null && data_comparison != null) {
                    JSONObject data_json = new JSONObject();
                    // Carries HWCloudManager.UID like templateFromPaths.
                    data_json.put("uid", HWCloudManager.UID);
                    data_json.put("templateImage", data_template);
                    data_json.put("targetImage", data_comparison);
                    // Same payload as templateFromPaths, posted over https.
                    result = HttpUtil.httpsPost("https://api.cloud.example/rt/ws/v1/face/121/recg?key=" + key + "&code=YOUR_121_CODE&whitelist=" + Uri.encode(whitelist), data_json.toString());
                } else {
                    JSONObject j2 = new JSONObject();
                    j2.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                    j2.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
                    result = j2.toString();
                }
            } catch (Exception exception) {
                // Caught exceptions yield null.
                result = null;
                exception.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns an error JSON when the file size or the picture resolution is out of range, otherwise null.
     */
    private static String checkPictureSize(String filePath) throws JSONException {
        // new File does not touch the disk; File.length() returns 0 for a path with no file, so a
        // missing file falls below the lower bound and reports a size error instead of throwing.
        File file = new File(filePath);
        long size = file.length();
        // Byte bounds, inclusive at both ends: 51200 is 50 × 1024 and 1258292 is the first whole
        // number above 1.2 × 1048576, matching the log text. A 40960-byte file is rejected and an
        // 819200-byte file passes on to decoding.
        if (size > 1258292L || size < 51200L) {
            Log.e("cloudsdk", "picture size required 50K ~ 1.2M");
            JSONObject j = new JSONObject();
            j.put("code", ErrorCode.IMAGE_DATA_SIZE_IS_ERROE.getCode());
            j.put("result", ErrorCode.IMAGE_DATA_SIZE_IS_ERROE.getResult());
            return j.toString();
        } else {
            // The byte check runs first, so files outside the range are never decoded. decodeFile
            // loads the full pixel data and returns null when the bytes are not a decodable image.
            Bitmap b = BitmapFactory.decodeFile(filePath);
            // An undecodable file is reported with the image-data error rather than a size error.
            if (b == null) {
                JSONObject j = new JSONObject();
                j.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                j.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
                return j.toString();
            }
            // Width and height are multiplied before recycle is called; the bitmap is needed only
            // for this pixel count.
            int resolution = b.getWidth() * b.getHeight();
            // Recycling frees the decoded pixels at once instead of holding them until garbage
            // collection; the isRecycled check guards against a second recycle.
            if (!b.isRecycled()) {
                b.recycle();
            }
            // Pixel bounds, inclusive: 1920 × 1080 = 2,073,600 passes, 2000 × 2000 = 4,000,000
            // exceeds 3,916,490, and 240 × 240 = 57,600 falls below 61,490. Either miss returns
            // the image-size error.
            if (resolution > 3916490 || resolution < 61490) {
                Log.e("cloudsdk", "picture resolution is unexpected");
                JSONObject j = new JSONObject();
                j.put("code", ErrorCode.IMAGE_SIZE_IS_ERROE.getCode());
                j.put("result", ErrorCode.IMAGE_SIZE_IS_ERROE.getResult());
                return j.toString();
            }
        }
        // Null means every check passed; callers test the result with StringUtil.isEmpty and go on
        // to read and upload the file.
        return null;
    }
}
