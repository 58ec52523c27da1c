/*
 * Holds the user's gender and generation (age group) as one process-wide instance, saved through
 * GlobPre under UserGenderGenerationKey. init replaces the instance and saves it. getInstance
 * loads it lazily; on that first load, a legacy "UserChannel" value is converted into a saved
 * instance when no new-format data exists. Static helpers map generation codes to display labels
 * and check string inputs.
 */
package com.cytavel.gifttalk.util;

import android.content.Context;

public class GenderGenerationInfo {

    public final static int SENIOR_WORKER = 0;
    public final static int PRIMARY_WORKER = 1;
    public final static int COLLEGE_STUDENT = 2;
    public final static int SENIOR_STUDENT = 3;
    public final static int MIDDLE_STUDENT = 4;

    public final static int GENDER_MALE = 1;
    public final static int GENDER_FEMALE = 2;

    private static GenderGenerationInfo genderGenerationInfo = null;
    private static GlobPre ins = null;

    public final static String UserGenderGenerationKey = "UserGenderGeneration";

    private int gender;//1:男  2：女
    private int generation;//0(资深工作党),1(职场新人),2(大学生),3(高中生),4(初中生)

    private GenderGenerationInfo() {

    }

    /**
     * Overwrites both the cached instance and storage with the given values, without validating
     * them.
     */
    public static GenderGenerationInfo init(Context context, int gender, int generation) {
        ins = GlobPre.getIns(context.getApplicationContext());
        genderGenerationInfo = new GenderGenerationInfo();
        genderGenerationInfo.gender = gender;
        genderGenerationInfo.generation = generation;
        ins.saveObjectToStorage(UserGenderGenerationKey, genderGenerationInfo);
        return genderGenerationInfo;
    }

    public static GenderGenerationInfo getInstance(Context context) {
        if (null == genderGenerationInfo) {
            synchronized (GenderGenerationInfo.class) {
                if (null == genderGenerationInfo) {
                    // Only the first caller inside the lock loads from storage. The load can
                    // return null when neither new nor legacy data is stored, so the next call
                    // tries again.
                    genderGenerationInfo = getInstanceForSafe(context);
                }
            }
        }

        return genderGenerationInfo;
    }

    private static GenderGenerationInfo getInstanceForSafe(Context context) {
        ins = GlobPre.getIns(context.getApplicationContext());
        //老版本的变量转移到新的易管理的类
        int oldChannel = ins.loadObjectFromStorage("UserChannel", int.class);
        GenderGenerationInfo data = ins.loadObjectFromStorage(UserGenderGenerationKey, GenderGenerationInfo.class);
        // Migration runs only when a nonzero legacy value exists and no new-format data does.
        if (0 != oldChannel && null == data) {
            int oldGender, oldGeneration;
            // Legacy values of 103 and up mean female with generation = value - 103; lower values
            // mean male with generation = value - 100. Example: 105 gives female with generation
            // 2, and 101 gives male with generation 1.
            if (oldChannel >= 103) {
                oldGender = GENDER_FEMALE;
                oldGeneration = transformGenerationFromOldRelease(oldChannel, 103);

            } else {
                oldGender = GENDER_MALE;
                oldGeneration = transformGenerationFromOldRelease(oldChannel, 100);

            }
            // init saves the converted data, so later loads find the new key and skip migration.
            data = init(context, oldGender, oldGeneration);
        }

        return data;
    }

    public static int transformGenerationFromOldRelease(int updateChannel, int startOffset) {
        return updateChannel - startOffset;
    }

    public int getGeneration() {
        return generation;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Returns an empty string for any code outside 0 to 4.
     */
    public static String getGenerationString(int generation) {
        String ret = "";
        switch (generation) {
            case SENIOR_WORKER:
                ret = "资深工作党";
                break;
            case PRIMARY_WORKER:
                ret = "职场新人";
                break;
            case COLLEGE_STUDENT:
                ret = "大学生";
                break;
            case SENIOR_STUDENT:
                ret = "高中生";
                break;
            case MIDDLE_STUDENT:
                ret = "初中生";
                break;
        }
        return ret;
    }

    public static boolean isGenderGenerationValidate(String g, String ge) {
        boolean ret = false;
        try {
            int gender = Integer.parseInt(g);
            int generation = Integer.parseInt(ge);
            // Accepts gender 0 to 2 and generation 0 to 4. Non-numeric input is logged and yields
            // false.
            ret = (gender >= 0 && gender <= 2) && (generation >= 0 && generation <= 4);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;

    }

    public boolean bFemale() {
        return GENDER_FEMALE == getGender();
    }

}
