/*
 * Enumerates paper kinds, each carrying a numeric model id. valueOf(int) maps an id back to its
 * constant, and getPaperTypebyCourseType maps a separate course-type numbering onto the same
 * constants.
 */
package com.pelbelor.qiaokao.aphone.common.entity.question;

public enum PaperType {

    Unit_Words(1),
    Homework_Exercise(2),//作业
    Homework_Words(3),//作业背单词
    Unit_Paper(4),//单元试卷

    Outward_practice(5),//课外提升
    Outward_junior(6),//小升初
    Monring_Reading(7),//早读背诵
    Prepare_Study(8),//课前预习
    Review_After(9),//课后巩固
    Reading_Practice(10),//阅读提升
    Grammar_practice(11),//语法提升
    Listening_practice(12),//听力提升
    Dubbing(13),//配音
    Foreign_extra(14),//欧美拓展

    Activity_orchard(15),//果园大冒险
    Homework_Exam(16);//在线考试

    private int modelId;

    PaperType(int modelId) {
        this.modelId = modelId;
    }

    /**
     * Scans all constants in order. An id with no match, such as 0 or 17, falls back to Unit_Paper
     * instead of failing. This overloads the enum's built-in valueOf(String), which remains
     * available.
     */
    public static PaperType valueOf(int modelId) {
        for (PaperType type : PaperType.values()) {
            if (type.getModelId() == modelId) {
                return type;
            }
        }
        return Unit_Paper;
    }

    /**
     * Course types are not model ids. For example, course type 1 gives Monring_Reading, whose
     * model id is 7, and 8 gives Outward_junior. Course type 10 and any unknown value both return
     * Unit_Words.
     */
    public static PaperType getPaperTypebyCourseType(int type) {
        switch (type) {
            case 1:
                return Monring_Reading;
            case 2:
                return Prepare_Study;
            case 3:
                return Review_After;
            case 4:
                return Reading_Practice;
            case 5:
                return Grammar_practice;
            case 6:
                return Listening_practice;
            case 7:
                return Dubbing;
            case 8:
                return Outward_junior;
            case 9:
                return Foreign_extra;
            case 10:
                return Unit_Words;
            default:
                return Unit_Words;
        }
    }

    public int getModelId() {
        return modelId;
    }
}
