package com.telvelix.report;

import com.telvelix.swing.ListTableModel;

/**
 * Table model for Cancer Registry Report.
 * 
 * Displays comprehensive patient information including:
 * - Patient demographics
 * - Cancer stage and TNM classification
 * - Treatment status and cycles
 * - ECOG status and treatment tolerability
 * 
 */
public class CancerRegistryReportModel extends ListTableModel<CancerRegistryData> {
    
    // Column names - must match the order in getValueAt()
    private static final String[] COLUMN_NAMES = {
        "patientId",              // 0 - Patient ID
        "patientName",            // 1 - Patient Name
        "age",                    // 2 - Age
        "gender",                 // 3 - Gender
        "cancerType",             // 4 - Cancer Type
        "cancerStage",            // 5 - Stage
        "tnmClassification",      // 6 - TNM Code
        "diagnosisDate",          // 7 - Diagnosis Date
        "treatmentStatus",        // 8 - Treatment Status
        "ecogStatus",             // 9 - ECOG Status
        "treatmentTolerability",  // 10 - Treatment Tolerability
        "completedCycles",        // 11 - Completed Cycles
        "totalCycles",            // 12 - Total Cycles
        "doctorName",             // 13 - Doctor
        "lastFollowUpDate"        // 14 - Last Follow-up
    };
    
    /**
     * Passes the same array that getColumnName indexes, so both views of the headers stay in step.
     */
    public CancerRegistryReportModel() {
        super(COLUMN_NAMES);
    }
    
    /**
     * Derived from the array length, so adding a name here without a matching case in getValueAt
     * yields a column of nulls.
     */
    @Override
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }
    
    @Override
    public String getColumnName(int column) {
        // No bounds check: a column outside 0..14 throws ArrayIndexOutOfBoundsException, unlike
        // getValueAt, which returns null.
        return COLUMN_NAMES[column];
    }
    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Guards a null row list and out-of-range rows by giving an empty cell instead of
        // throwing.
        if (rows == null || rowIndex < 0 || rowIndex >= rows.size()) {
            return null;
        }
        
        CancerRegistryData data = rows.get(rowIndex);
        
        // Each case number must equal the index of its name in COLUMN_NAMES; reordering one
        // without the other shows data under the wrong header.
        switch (columnIndex) {
            case 0:  // Patient ID
                return data.getPatientId();
                
            case 1:  // Patient Name
                return data.getPatientName();
                
            case 2:  // Age
                return data.getAge();
                
            case 3:  // Gender
                return data.getGender();
                
            case 4:  // Cancer Type
                return data.getCancerType();
                
            case 5:  // Stage
                return data.getCancerStage();
                
            case 6:  // TNM Code
                return data.getTnmClassification();
                
            case 7:  // Diagnosis Date
                return data.getDiagnosisDate();
                
            case 8:  // Treatment Status
                return data.getTreatmentStatus();
                
            case 9:  // ECOG Status
                return data.getEcogStatus();
                
            case 10: // Treatment Tolerability
                return data.getTreatmentTolerability();
                
            case 11: // Completed Cycles
                return data.getCompletedCycles();
                
            case 12: // Total Cycles
                return data.getTotalCycles();
                
            case 13: // Doctor
                return data.getDoctorName();
                
            case 14: // Last Follow-up
                return data.getLastFollowUpDate();
                
            // Unknown columns read as empty cells.
            default:
                return null;
        }
    }
}
