package com.garvidor.didi.openapi.helper;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.garvidor.didi.openapi.utils.SharedSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class ConfigStore {
    private Object lock = new Object();
    private Context context;

    private static ConfigStore instance;

    private ConfigStore(Context context) {
        this.context = context;
    }

    public synchronized static ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context);
        }
        return instance;
    }

    private FileOutputStream openOutputStream() {
        try {
            File configFile = getConfigFile();
            if (configFile == null) {
                return null;
            }
            FileOutputStream writeStream = new FileOutputStream(
                configFile, false);
            return writeStream;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private FileInputStream openInputStream() {
        try {
            File configFile = getConfigFile();
            if (configFile == null) {
                return null;
            }
            FileInputStream inputStream = new FileInputStream(configFile);
            return inputStream;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private File getConfigFile() throws IOException {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File baseFile = Environment.getExternalStorageDirectory();
            String path = baseFile.getPath();
            String dirPath = path + "/sysdata/config";
            File configPath = new File(dirPath);
            if (!configPath.exists()) {
                configPath.mkdirs();
            }
            String filePath = "sys.cfg";
            File file = new File(configPath, filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        }
        else return null;
    }

    public String getString(String key) throws IOException {
        synchronized (lock) {
            String value = SharedSettings.getString(context, key, "");
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
            FileInputStream input = null;
            try {
                Properties properties = new Properties();
                input = openInputStream();
                if (input == null) {
                    return "";
                }
                properties.load(input);
                return properties.getProperty(key, "");
            } catch (Throwable e) {
                // a config file that cannot be read yields an empty value
                return "";
            } finally {
                if (input != null) {
                    input.close();
                }
            }
        }
    }

    public void putString(String key, String value) throws IOException {
        synchronized (lock) {
            SharedSettings.putString(context, key, value);
            FileInputStream input = null;
            FileOutputStream output = null;
            try {
                Properties properties = new Properties();
                input = openInputStream();
                if (input == null) {
                    return;
                }
                properties.load(input);

                if (properties.containsKey(key)) {
                    properties.remove(key);
                }
                properties.setProperty(key, value);
                output = openOutputStream();
                if (output == null) {
                    return;
                }
                properties.store(output, "");
            } finally {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            }
        }
    }

}
