/*
 * Groups a device's per-detection alarm settings into six slots (face, cry, sound, motion, defense
 * and people), each a DevAlarmInfo.Builder. The nested Builder gives every slot a get/set pair and
 * a chained setter that returns the same Builder. The private constructor copies the six
 * references. A slot left unset stays null, so readers must check each getter before walking into
 * the nested zone and policy settings.
 */
package com.weldarix.xinsiji.entity.settings;

public class DevAlarmsSet {

    /**
     * All six slots share one type, so the same DevAlarmInfo.Builder may be placed in two slots.
     * Those slots would then share every later change.
     */
    private DevAlarmInfo.Builder faceAlarm;    /* 人脸识别 */
    private DevAlarmInfo.Builder cryAlarm;     /* 哭声检测 */
    private DevAlarmInfo.Builder soundAlarm;   /* 声音检测 */
    private DevAlarmInfo.Builder motionAlarm;  /* 动体检测 */
    private DevAlarmInfo.Builder defenseAlarm; /* 防护检测 */
    private DevAlarmInfo.Builder peopleAlarm;  /* 人形检测 */

    private DevAlarmsSet(Builder builder) {
        faceAlarm = builder.faceAlarm;
        cryAlarm = builder.cryAlarm;
        soundAlarm = builder.soundAlarm;
        motionAlarm = builder.motionAlarm;
        defenseAlarm = builder.defenseAlarm;
        peopleAlarm = builder.peopleAlarm;
    }

    public static final class Builder {

        private DevAlarmInfo.Builder faceAlarm;
        private DevAlarmInfo.Builder cryAlarm;
        private DevAlarmInfo.Builder soundAlarm;
        private DevAlarmInfo.Builder motionAlarm;
        private DevAlarmInfo.Builder defenseAlarm;
        private DevAlarmInfo.Builder peopleAlarm;

        public DevAlarmInfo.Builder getFaceAlarm() {
            return faceAlarm;
        }

        public void setFaceAlarm(DevAlarmInfo.Builder faceAlarm) {
            this.faceAlarm = faceAlarm;
        }

        public DevAlarmInfo.Builder getCryAlarm() {
            return cryAlarm;
        }

        public void setCryAlarm(DevAlarmInfo.Builder cryAlarm) {
            this.cryAlarm = cryAlarm;
        }

        public DevAlarmInfo.Builder getSoundAlarm() {
            return soundAlarm;
        }

        public void setSoundAlarm(DevAlarmInfo.Builder soundAlarm) {
            this.soundAlarm = soundAlarm;
        }

        public DevAlarmInfo.Builder getMotionAlarm() {
            return motionAlarm;
        }

        public void setMotionAlarm(DevAlarmInfo.Builder motionAlarm) {
            this.motionAlarm = motionAlarm;
        }

        public DevAlarmInfo.Builder getDefenseAlarm() {
            return defenseAlarm;
        }

        public void setDefenseAlarm(DevAlarmInfo.Builder defenseAlarm) {
            this.defenseAlarm = defenseAlarm;
        }

        public DevAlarmInfo.Builder getPeopleAlarm() {
            return peopleAlarm;
        }

        public void setPeopleAlarm(DevAlarmInfo.Builder peopleAlarm) {
            this.peopleAlarm = peopleAlarm;
        }

        /**
         * Chained setters store the given Builder as is, accepting null, and return this. A whole
         * set can therefore be filled in one expression, such as new
         * Builder().faceAlarm(face).motionAlarm(motion).
         */
        public Builder faceAlarm(DevAlarmInfo.Builder val) {
            faceAlarm = val;
            return this;
        }

        public Builder cryAlarm(DevAlarmInfo.Builder val) {
            cryAlarm = val;
            return this;
        }

        public Builder soundAlarm(DevAlarmInfo.Builder val) {
            soundAlarm = val;
            return this;
        }

        public Builder motionAlarm(DevAlarmInfo.Builder val) {
            motionAlarm = val;
            return this;
        }

        public Builder defenseAlarm(DevAlarmInfo.Builder val) {
            defenseAlarm = val;
            return this;
        }

        public Builder peopleAlarm(DevAlarmInfo.Builder val) {
            peopleAlarm = val;
            return this;
        }

        /**
         * Builds nested text by printing each slot with DevAlarmInfo.Builder's own toString. An
         * unset slot prints as null, e.g. Builder{faceAlarm=null, cryAlarm=Builder{isEffect=1,
         * on=1, ...}, ...}.
         */
        @Override
        public String toString() {
            return "Builder{" +
                    "faceAlarm=" + faceAlarm +
                    ", cryAlarm=" + cryAlarm +
                    ", soundAlarm=" + soundAlarm +
                    ", motionAlarm=" + motionAlarm +
                    ", defenseAlarm=" + defenseAlarm +
                    ", peopleAlarm=" + peopleAlarm +
                    '}';
        }
    }
}
