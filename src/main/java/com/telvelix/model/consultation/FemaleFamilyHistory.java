/*
 * Serializable bean for one family-history entry: a condition, the relative who had it, and
 * free-text details, all Strings with plain accessors.
 */
package com.telvelix.model.consultation;

import java.io.Serializable;

public class FemaleFamilyHistory implements Serializable {

    private String conditionName;
    private String relative;
    private String details;

    /**
     * Leaves every field null, so callers create an empty entry and fill it through the setters.
     */
    public FemaleFamilyHistory() {
    }

    public String getConditionName() { return conditionName; }
    public void setConditionName(String conditionName) { this.conditionName = conditionName; }

    public String getRelative() { return relative; }
    public void setRelative(String relative) { this.relative = relative; }

    public String getDetails() { return details; }
    public void setDetails(String details) { this.details = details; }
}
