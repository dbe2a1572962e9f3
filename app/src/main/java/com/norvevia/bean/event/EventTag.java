/*
 * String tags that tell MessageEvent instances apart. A sender passes one to the MessageEvent
 * constructor, as the user-remind dialog does with userRemindFinish. Code reading getEventTag()
 * compares the result with these constants.
 */
package com.norvevia.bean.event;

/** The tags a {@link MessageEvent} carries: each constant is its own name. */
public final class EventTag {
    /**
     * Tags are compared as string values, so every constant needs a distinct value, or two events
     * could not be told apart. Keeping each value equal to its name means a tag printed at runtime
     * maps straight back to its constant.
     */
    public static final String addBookSuccessResult = "addBookSuccessResult", addPassword = "addPassword",
            bindPhone = "bindPhone", commentAttention = "commentAttention", delBook = "delBook",
            delComment = "delComment", deleteFlowbookSucess = "deleteFlowbookSucess",
            detailCreateBookBack = "detailCreateBookBack", dialogClick = "dialogClick",
            dialogVisible = "dialogVisible", editSucessStatue = "editSucessStatue", goldDiaogShow = "goldDiaogShow",
            moveBook = "moveBook", moveOut = "moveOut", newGroupName = "newGroupName", readPlanAdd = "readPlanAdd",
            refreshAttentionList = "refreshAttentionList", refreshColumnList = "refreshColumnList",
            refreshFlowbookDedit = "refreshFlowbookDedit", refreshFlowbookNum = "refreshFlowbookNum",
            refreshHomeNorvevia = "refreshHomeNorvevia", refreshIndex = "refreshIndex",
            refreshMainData = "refreshMainData", refreshMainReadPoint = "refreshMainReadPoint",
            refreshMineGold = "refreshMineGold", refreshPersonHomeImage = "refreshPersonHomeImage",
            refreshReadPlan = "refreshReadPlan", remindShow = "remindShow", requestFlowbookNum = "requestFlowbookNum",
            sendImage = "sendImage", sortSet = "sortSet", taskCenterAttention = "taskCenterAttention",
            updateBookInfo = "updateBookInfo", updatePrivatePush = "updatePrivatePush",
            userRemindFinish = "userRemindFinish";

    /**
     * The private constructor keeps the class from being instantiated; it only holds constants.
     */
    private EventTag() {
    }
}
