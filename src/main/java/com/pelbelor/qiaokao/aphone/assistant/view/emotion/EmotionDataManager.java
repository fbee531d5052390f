/*
 * Loads the emotion list once from a JSON asset and keeps it in a lazily created, process-wide
 * instance, together with two lookup maps between each emotion's name and its text. getInstance
 * builds the instance from the application context. The constructor runs init, which parses the
 * asset through readAssetText and openInputStream and then fills both maps. The getters give every
 * caller the same list and map objects.
 */
package com.pelbelor.qiaokao.aphone.assistant.view.emotion;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.BaseApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmotionDataManager {
    private Context context;
    private static EmotionDataManager instance;
    private ArrayList<EmotionEntity> emotions;
    private HashMap<String, String> textToNameMap;
    private HashMap<String, String> nameToTextMap;
    
    /**
     * Created on the first call. It uses the application context rather than any caller's context,
     * so the instance holds no activity.
     */
    public static EmotionDataManager getInstance() {
        if (instance == null) {
            instance = new EmotionDataManager(BaseApplication.get().getApplicationContext());
        }
        return instance;
    }
    
    private EmotionDataManager(Context context) {
        this.context = context;
        init();
    }
    
    private void init() {
        emotions = parseEmotions();
        if (nameToTextMap == null) {
            nameToTextMap = new HashMap<>();
        }
        if (textToNameMap == null) {
            textToNameMap = new HashMap<>();
        }
        // HashMap.put replaces earlier values, so if two entries share a name, or share a text,
        // the later entry in the JSON wins in that map.
        for (EmotionEntity emotionEntity : emotions) {
            nameToTextMap.put(emotionEntity.name, emotionEntity.text);
            textToNameMap.put(emotionEntity.text, emotionEntity.name);
        }
    }

    
    private ArrayList<EmotionEntity> parseEmotions() {
        // For a List type token Gson builds an ArrayList, which matches the declared return type.
        String json = readAssetText("emotion/emotion.json");
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<EmotionEntity>>() {}.getType());
    }
    
    /**
     * Returns the whole asset as one string, or null if the asset cannot be opened or reading
     * throws. Lines are joined without their line breaks, which JSON does not need.
     */
    private String readAssetText(String fileName) {
        StringBuffer text = new StringBuffer();
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = openInputStream(fileName);
            if (inputStream == null) return null;
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                text.append(new String(line.getBytes(), "utf-8"));
            }
            return text.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    
    /**
     * Tries openFd first. If that throws an IOException, which openFd does for assets stored
     * compressed, it falls back to openAssetStream, which returns null instead of throwing.
     */
    private InputStream openInputStream(String fileName) {
        StringBuffer text = new StringBuffer();
        InputStream inputStream = null;
        try {
            AssetManager assetManager = context.getResources().getAssets();
            inputStream = assetManager.openFd(fileName).createInputStream();
        } catch (IOException e) {
            inputStream = openAssetStream(context, fileName);
        }
        return inputStream;
    }
    
    private InputStream openAssetStream(Context context, String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    
    /**
     * These getters return the objects built in init, not copies, so a change made by one caller
     * is seen by every other caller.
     */
    public ArrayList<EmotionEntity> getEmotions() {
        return emotions;
    }

    public HashMap<String, String> getTextToNameMap() {
        return textToNameMap;
    }

    public HashMap<String, String> getNameToTextMap() {
        return nameToTextMap;
    }
}
