/*
 * Adds conversions and JSON-backed accessors to the generated phase record. A phase is built from
 * a ProtocolPhaseTemplete or copied from the consultation ProtocolPhase. In both cases medications
 * and monitoring tasks go through the list setters, which serialize them with Gson into text
 * fields held by the base class, and the list getters parse that text again on every call. A
 * parsed properties object is cached lazily and dropped whenever the properties text is replaced.
 * getCyclePlan also copies the plan's id into cyclePlanId.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseProtocolPhase;
import com.telvelix.model.consultation.CycleMedication;
import com.telvelix.model.consultation.CycleMonitoringTask;
import com.telvelix.model.consultation.ProtocolMedication;
import com.telvelix.model.consultation.ProtocolMonitoringTask;
import com.telvelix.model.consultation.ProtocolPhaseTemplete;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.apache.commons.lang.StringUtils;

public class ProtocolPhase extends BaseProtocolPhase implements TimedModel, PropertyContainer2{

	private static final long serialVersionUID = 1L;

	/**
	 * Filled by getPropertyStore. Being transient, it is left out of Java serialization and is
	 * rebuilt from the properties text after deserialization.
	 */
	private transient JsonObject propertiesContainer;
	
	/**
	 * These flags are only stored and returned here; a new instance starts with last-update
	 * tracking on and sync-time tracking off.
	 */
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;
	
	/**
	 * Convenience field holding the cycle plan ID directly.
	 */
	private String cyclePlanId;

	public ProtocolPhase() {
	}

	public ProtocolPhase(java.lang.String id) {
		super(id);
	}

	/**
	 * The plan goes to the base class only, so cyclePlanId stays null until getCyclePlan or
	 * setCyclePlanId is called.
	 */
	public ProtocolPhase(java.lang.String id, CyclePlan cyclePlan) {
		super(id, cyclePlan);
	}
	
	/**
	 * Create a ProtocolPhase from a ProtocolPhaseTemplete.
	 */
	public static ProtocolPhase fromTemplate(ProtocolPhaseTemplete template) {
		// A null template yields null rather than an empty phase; the built phase has no id and no
		// cycle plan.
		if (template == null) {
			return null;
		}
		
		ProtocolPhase phase = new ProtocolPhase();
		phase.setPhaseName(template.getPhaseName());
		phase.setDescription(template.getDescription());
		phase.setEstimatedStartDay(template.getEstimatedStartDay());
		phase.setEstimatedDurationDays(template.getEstimatedDurationDays());
		phase.setSortOrder(template.getSortOrder());
		
		// Convert medications
		if (template.getMedications() != null) {
			// A null template list leaves the medications text untouched, while an empty list is
			// stored as "[]". Entries convert one to one, so three template medications give three
			// CycleMedication entries.
			java.util.List<CycleMedication> medications = new java.util.ArrayList<>();
			for (ProtocolMedication medTemplate : template.getMedications()) {
				medications.add(CycleMedication.fromTemplate(medTemplate));
			}
			phase.setMedications(medications);
		}
		
		// Convert monitoring tasks
		if (template.getMonitoringTasks() != null) {
			java.util.List<CycleMonitoringTask> tasks = new java.util.ArrayList<>();
			for (ProtocolMonitoringTask taskTemplate : template.getMonitoringTasks()) {
				tasks.add(CycleMonitoringTask.fromTemplate(taskTemplate));
			}
			phase.setMonitoringTasks(tasks);
		}
		
		return phase;
	}
	
	/**
	 * Create a ProtocolPhase from a base ProtocolPhase POJO.
	 */
	public static ProtocolPhase fromPOJO(com.telvelix.model.consultation.ProtocolPhase pojo) {
		if (pojo == null) {
			return null;
		}
		
		// Copies the schedule, actual dates, status and both lists, but not the id or the cycle
		// plan. The lists are re-serialized by the setters, so later edits to the source lists do
		// not reach this phase.
		ProtocolPhase phase = new ProtocolPhase();
		phase.setPhaseName(pojo.getPhaseName());
		phase.setDescription(pojo.getDescription());
		phase.setEstimatedStartDay(pojo.getEstimatedStartDay());
		phase.setEstimatedDurationDays(pojo.getEstimatedDurationDays());
		phase.setSortOrder(pojo.getSortOrder());
		phase.setActualStartDate(pojo.getActualStartDate());
		phase.setActualEndDate(pojo.getActualEndDate());
		phase.setStatus(pojo.getStatus());
		phase.setMedications(pojo.getMedications());
		phase.setMonitoringTasks(pojo.getMonitoringTasks());
		
		return phase;
	}
	
	/**
	 * Override to set cyclePlanId when cyclePlan is accessed.
	 */
	@Override
	public CyclePlan getCyclePlan() {
		// Each read refreshes cyclePlanId; a null plan leaves any earlier id in place.
		CyclePlan cyclePlan = super.getCyclePlan();
		if (cyclePlan != null) {
			setCyclePlanId(cyclePlan.getId());
		}
		return cyclePlan;
	}
	
	/**
	 * Get the cycle plan ID directly.
	 */
	public String getCyclePlanId() {
		return cyclePlanId;
	}
	
	public void setCyclePlanId(String cyclePlanId) {
		this.cyclePlanId = cyclePlanId;
	}
	
	// ========== Helper methods for JSON list fields ==========
	
	/**
	 * Get medications list from JSON.
	 */
	public java.util.List<CycleMedication> getMedications() {
		// A fresh list is parsed on each call, so edits to the returned list are lost unless they
		// are passed back to setMedications; blank or missing text gives an empty list.
		com.google.gson.Gson gson = com.telvelix.util.GsonUtil.createGson();
		String json = getMedicationsJson();
		if (org.apache.commons.lang.StringUtils.isBlank(json)) {
			return new java.util.ArrayList<>();
		}
		return gson.fromJson(json, new com.google.gson.reflect.TypeToken<java.util.List<CycleMedication>>(){}.getType());
	}
	
	/**
	 * Set medications list as JSON.
	 */
	public void setMedications(java.util.List<CycleMedication> medications) {
		com.google.gson.Gson gson = com.telvelix.util.GsonUtil.createGson();
		// A null list is written as the text null, which the getter parses back to null instead of
		// an empty list.
		setMedicationsJson(gson.toJson(medications));
	}
	
	/**
	 * Get monitoring tasks list from JSON.
	 */
	public java.util.List<CycleMonitoringTask> getMonitoringTasks() {
		// Monitoring tasks follow the same rule: parsed on every call, so changes must be saved
		// with setMonitoringTasks.
		com.google.gson.Gson gson = com.telvelix.util.GsonUtil.createGson();
		String json = getMonitoringTasksJson();
		if (org.apache.commons.lang.StringUtils.isBlank(json)) {
			return new java.util.ArrayList<>();
		}
		return gson.fromJson(json, new com.google.gson.reflect.TypeToken<java.util.List<CycleMonitoringTask>>(){}.getType());
	}
	
	/**
	 * Set monitoring tasks list as JSON.
	 */
	public void setMonitoringTasks(java.util.List<CycleMonitoringTask> tasks) {
		com.google.gson.Gson gson = com.telvelix.util.GsonUtil.createGson();
		setMonitoringTasksJson(gson.toJson(tasks));
	}

	/**
	 * Get cycle stage logs as list, sorted by created date.
	 * @return List of CycleStageLog sorted by created date (oldest first, undated last)
	 */
	public java.util.List<CycleStageLog> getCycleStageLogsList() {
		java.util.Set<CycleStageLog> stageLogs = getCycleStageLogs();
		if (stageLogs == null || stageLogs.isEmpty()) {
			return new java.util.ArrayList<>();
		}
		
		java.util.List<CycleStageLog> list = new java.util.ArrayList<>(stageLogs);
		// Undated logs go last. Created times t5, null, t1 come out as t1, t5, null, and two
		// undated logs keep their relative order from the set's iteration because List.sort is
		// stable.
		list.sort((l1, l2) -> {
			java.util.Date d1 = l1.getCreatedDate();
			java.util.Date d2 = l2.getCreatedDate();
			if (d1 == null && d2 == null) return 0;
			if (d1 == null) return 1;
			if (d2 == null) return -1;
			return d1.compareTo(d2);
		});
		return list;
	}

	@Override
	public JsonObject getPropertyStore() {
		// The object is parsed once and then reused, so changes made to it are seen by later calls
		// until setProperties replaces the text.
		if (propertiesContainer != null) {
			return propertiesContainer;
		}
		String jsonProperties = super.getProperties();
		if (StringUtils.isEmpty(jsonProperties)) {
			propertiesContainer = new JsonObject();
		} else {
			propertiesContainer = new Gson().fromJson(jsonProperties, JsonObject.class);
		}
		return propertiesContainer;
	}

	@Override
	public void setProperties(String jsonProperties) {
		super.setProperties(jsonProperties);
		// Dropping the cache makes the next getPropertyStore call parse the new text instead of
		// returning the old object.
		propertiesContainer = null;
	}

	@Override
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		this.updateSyncTime = shouldUpdateSyncTime;	
	}

	@Override
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;		
	}
}
