/*
 * Defines the symptom and contraception options of a medical history form, each with a display
 * label and a category. The category lookups scan the constants in declaration order, so their
 * results keep the order in which the constants are listed. fromString turns user text back into a
 * constant by matching either the constant name or its label, ignoring case. Both enums override
 * toString to return their label, so string conversion shows labels rather than constant names.
 */
package com.telvelix.model;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Enum representing the symptoms in the Medical History section,
 * grouped by category.
 */
public enum MedicalHistorySymptom {

    // ==================== General ====================
    WEAKNESS("Weakness", Category.GENERAL),
    ANOREXIA("Anorexia", Category.GENERAL),
    FEVER("Fever", Category.GENERAL),
    GROSS_LOSS_OF_BODY_WT("Gross Loss of Body Wt.", Category.GENERAL),
    ANAEMIA("Anaemia", Category.GENERAL),

    // ==================== Gastrointestinal ====================
    MOUTH_ULCER("Mouth Ulcer", Category.GASTROINTESTINAL),
    THROAT_PAIN("Throat Pain", Category.GASTROINTESTINAL),
    THROAT_SWELLING("Throat Swelling", Category.GASTROINTESTINAL),
    DYSPHAGIA("Dysphagia", Category.GASTROINTESTINAL),
    VOMITING("Vomiting", Category.GASTROINTESTINAL),
    HAEMATEMESIS("Haematemesis", Category.GASTROINTESTINAL),
    ABDOMINAL_PAIN("Abdominal Pain", Category.GASTROINTESTINAL),
    ABDOMINAL_MASS("Abdominal Mass", Category.GASTROINTESTINAL),
    CONSTIPATION("Constipation", Category.GASTROINTESTINAL),
    DIARRHOEA("Diarrhoea", Category.GASTROINTESTINAL),
    MELAENA("Melaena", Category.GASTROINTESTINAL),
    MUCOID_STOOL("Mucoid Stool", Category.GASTROINTESTINAL),
    BLOODY_STOOL("Bloody Stool", Category.GASTROINTESTINAL),

    // ==================== Respiratory ====================
    COUGH_PRODUCTIVE("Cough — Productive", Category.RESPIRATORY),
    /**
     * Like the constant above, this label contains a dash character rather than a hyphen, so
     * fromString matches the label only if the input uses that same character; the constant name
     * still matches.
     */
    COUGH_NONPRODUCTIVE("Cough — Nonproductive", Category.RESPIRATORY),
    HAEMOPTYSIS("Haemoptysis", Category.RESPIRATORY),
    CHOKING("Choking", Category.RESPIRATORY),
    CHEST_PAIN("Chest Pain", Category.RESPIRATORY),
    THROAT_MASS("Throat Mass", Category.RESPIRATORY),
    DYSPNEA("Dyspnea", Category.RESPIRATORY),
    RESPIRATORY_DISTRESS("Respiratory Distress", Category.RESPIRATORY),

    // ==================== Urinary ====================
    RETENTION_OF_URINE("Retention of Urine", Category.URINARY),
    FREQUENCY_OF_URINE("Frequency of Urine", Category.URINARY),
    DYSURIA("Dysuria", Category.URINARY),
    HAEMATURIA("Haematuria", Category.URINARY),

    // ==================== Gynaecological ====================
    PV_BLEEDING("P/V Bleeding", Category.GYNAECOLOGICAL),
    AMENORRHOEA("Amenorrhoea", Category.GYNAECOLOGICAL),
    MENOPAUSE("Menopause", Category.GYNAECOLOGICAL),
    MENORRHAGIA("Menorrhagia", Category.GYNAECOLOGICAL),
    DYSMENORRHEA("Dysmenorrhea", Category.GYNAECOLOGICAL),
    LOWER_ABDOMINAL_PAIN("Lower Abdominal Pain", Category.GYNAECOLOGICAL),
    LOWER_ABDOMINAL_MASS("Lower Abdominal Mass", Category.GYNAECOLOGICAL),

    // ==================== Surface & Other ====================
    BREAST_LUMP("Breast Lump", Category.SURFACE),
    BONY_DEFORMITY("Bony Deformity", Category.SURFACE),
    SURFACE_ULCER("Surface Ulcer", Category.SURFACE),
    VISIBLE_SWELLING("Visible Swelling", Category.SURFACE),
    MUCOSAL_ULCER("Mucosal Ulcer", Category.SURFACE),

    // ==================== History of Contraception ====================
    ORAL_PILL("Oral Pill", Category.CONTRACEPTION),
    CONDOM("Condom", Category.CONTRACEPTION),
    IUD_INJECTION("IUD / Injection", Category.CONTRACEPTION),
    VAGINAL_CAP("Vaginal Cap", Category.CONTRACEPTION),
    NATURAL("Natural", Category.CONTRACEPTION),
    VASECTOMY("Vasectomy", Category.CONTRACEPTION),
    LIGATION("Ligation", Category.CONTRACEPTION);

    private final String displayName;
    private final Category category;

    MedicalHistorySymptom(String displayName, Category category) {
        this.displayName = displayName;
        this.category = category;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Category getCategory() {
        return category;
    }

    /**
     * Get all symptoms for a specific category
     */
    public static List<MedicalHistorySymptom> getByCategory(Category category) {
        // A new list is built on each call, so a caller may change it without affecting other
        // callers.
        List<MedicalHistorySymptom> symptoms = new ArrayList<>();
        for (MedicalHistorySymptom symptom : values()) {
            // Enum constants are singletons, so identity comparison is enough; a null category
            // matches nothing and yields an empty list.
            if (symptom.category == category) {
                symptoms.add(symptom);
            }
        }
        return symptoms;
    }

    /**
     * Get display names for symptoms in a category
     */
    public static String[] getDisplayNamesByCategory(Category category) {
        // The labels come back in declaration order. For example, URINARY gives "Retention of
        // Urine", "Frequency of Urine", "Dysuria", "Haematuria".
        List<MedicalHistorySymptom> symptoms = getByCategory(category);
        String[] displayNames = new String[symptoms.size()];
        for (int i = 0; i < symptoms.size(); i++) {
            displayNames[i] = symptoms.get(i).displayName;
        }
        return displayNames;
    }

    /**
     * Find symptom by its enum name or display name, ignoring case
     */
    public static MedicalHistorySymptom fromString(String name) {
        // Null, empty and whitespace-only input all return null. Other input is not trimmed, so "
        // Fever" with a leading space matches nothing.
        if (StringUtils.isBlank(name)) {
            return null;
        }
        for (MedicalHistorySymptom symptom : values()) {
            // The first constant in declaration order that matches wins. For example, "fever"
            // matches FEVER by name, and "gross loss of body wt." matches GROSS_LOSS_OF_BODY_WT
            // only through its label. Unmatched text returns null rather than throwing.
            if (symptom.name().equalsIgnoreCase(name) || symptom.displayName.equalsIgnoreCase(name)) {
                return symptom;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Because this returns the label, name() must be used to get the constant identifier that
        // valueOf accepts.
        return displayName;
    }

    /**
     * Categories of symptoms
     */
    public enum Category {
        GENERAL("General"),
        GASTROINTESTINAL("Gastrointestinal"),
        RESPIRATORY("Respiratory"),
        URINARY("Urinary"),
        GYNAECOLOGICAL("Gynaecological"),
        SURFACE("Surface & Other"),
        CONTRACEPTION("History of Contraception");

        private final String displayName;

        /**
         * Category labels are used only by getDisplayName and toString; fromString matches
         * symptoms only, never categories.
         */
        Category(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }

        @Override
        public String toString() {
            return displayName;
        }
    }
}
