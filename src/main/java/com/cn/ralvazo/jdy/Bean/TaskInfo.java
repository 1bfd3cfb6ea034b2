/*
 * Describes one task for display: rule id, name, description, start text, icon id or URL, counts
 * and an untyped extra. The constructor derives both counts from its last two arguments, and the
 * setters later store values without reapplying that rule.
 */
package com.cn.ralvazo.jdy.Bean;

/**
 * 任务信息
 */
public class TaskInfo {

    private String ruleId;
    private String taskName;
    private String taskInfo;
    private String taskStart;
    private int taskNum;
    private int hasTaskNum;
    private int iconId;
    private String iconUrl;
    /**
     * Untyped, so callers must cast to whatever type they stored.
     */
    private Object extra;

    public TaskInfo(int iconId, String ruleId,String taskName, String taskInfo, String taskStart, int requestCount,int hasTaskNum) {
        this.iconId = iconId;
        this.ruleId = ruleId;
        this.taskName = taskName;
        this.taskInfo = taskInfo;
        this.taskStart = taskStart;
        // taskNum comes from the hasTaskNum argument, not from requestCount.
        this.taskNum = hasTaskNum;
        // hasTaskNum becomes the smaller of the two arguments; requestCount 5 and hasTaskNum 3
        // give 3 and 3, while requestCount 2 and hasTaskNum 3 give taskNum 3 and hasTaskNum 2.
        this.hasTaskNum = requestCount>hasTaskNum?hasTaskNum:requestCount;
    }

    public Object getExtra() {
        return extra;
    }

    public int getHasTaskNum() {
        return hasTaskNum;
    }

    public int getIconId() {
        return iconId;
    }

    public String getRuleId() {
        return ruleId;
    }

    public String getTaskInfo() {
        return taskInfo;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public String getTaskStart() {
        return taskStart;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /**
     * Unlike the constructor, this setter stores the value without capping it at taskNum.
     */
    public void setHasTaskNum(int hasTaskNum) {
        this.hasTaskNum = hasTaskNum;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public void setTaskInfo(String taskInfo) {
        this.taskInfo = taskInfo;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }

    public void setTaskStart(String taskStart) {
        this.taskStart = taskStart;
    }
}
