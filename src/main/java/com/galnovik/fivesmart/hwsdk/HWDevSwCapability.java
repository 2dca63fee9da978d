/*
 * Holds one byte per optional software feature a device reports, covering imaging, detection,
 * alarms, PTZ, audio, provisioning and storage. The class has no logic beyond toString, so
 * whatever fills it sets the fields directly. A new instance reports 0 for every flag because byte
 * fields default to zero. Unlike HWDevStatus it does not implement Serializable.
 */
package com.galnovik.fivesmart.hwsdk;

public class HWDevSwCapability {
	/**
	 * Each flag is a signed Java byte (range -128 to 127), and toString prints it as a signed
	 * decimal number.
	 */
	public byte sw_support_rotate;//图像旋转
	public byte sw_support_bi_directional_audiotalk;
	/**
	 * Motion detection has separate flags for the feature, its region, tracking and sensitivity,
	 * so a device can report the base feature without each of its settings.
	 */
	public byte sw_support_motion_detect;//motion detect
	public byte sw_support_motion_detect_region;
	public byte sw_support_motion_track;//人体追踪功能
	public byte sw_support_motion_detect_sesitivity;//monition detect -sensibility
	public byte sw_support_sound_detect;//sound detect
	public byte sw_support_sound_detect_sensitivity;
	/**
	 * People detection follows the same split, but its region flag is declared further down, next
	 * to the remote wakeup flag.
	 */
	public byte sw_support_people_detect;//people detect
	public byte sw_support_people_detect_sensitivity;
	public byte sw_support_speaker_volume;//设备配置音量
	public byte sw_support_doorbell_volume;//门铃音量
	public byte sw_support_video_resolution_modify;//分辨率占比修改
	public byte sw_support_pir_sensitivity;//pir 灵敏度
	public byte sw_support_antiflicker;//开启防闪烁功能
	/**
	 * Face detection has a base flag plus separate flags for distance, region, exposure, luminance
	 * and parameters; the angle filter and frame mode flags are declared later.
	 */
	public byte sw_support_face_detect;//人脸检测功能
	public byte sw_support_face_detect_distance;
	public byte sw_support_face_detect_region;
	public byte sw_support_face_detect_exposure;
	public byte sw_support_face_detect_luminance;
	public byte sw_support_face_detect_param;
	public byte sw_support_ptz_preset_position;
	/**
	 * Arming and disarming alarms each have their own flag, separate from the alarm volume flag
	 * that follows.
	 */
	public byte sw_support_defense_alarm;//布防报警功能
	public byte sw_support_close_defense_alarm;//撤防报警功能
	public byte sw_support_alarm_volume;//报警铃音量控制
	public byte sw_support_full_color;//全彩
	public byte sw_support_remote_wakeup;//远程唤醒
	public byte sw_support_people_detect_region;
	public byte sw_support_super_hd_video;//超高清
	public byte sw_support_osd_logo;
	public byte sw_support_sinwave_decode;//正弦波解码
	public byte sw_support_sn_bind;//sn号绑定
	public byte sw_support_cover_detect;//挡帘测试
	public byte sw_support_ap_mode;//ap配网功能
	/**
	 * One draw-rect flag exists for each of the face, motion and people detection kinds declared
	 * above.
	 */
	public byte sw_support_face_draw_rect;//人脸绘图测试
	public byte sw_support_motion_draw_rect;//移动侦测绘图测试
	public byte sw_support_people_draw_rect;//人形侦测绘图测试
	public byte sw_support_event_thumbnail;//文件缩略图功能
	public byte sw_support_image_brightness;//图像亮度调节
	public byte sw_support_image_contrast;//图像对比度调节
	public byte sw_support_image_scenario;//图像场景调节
	public byte sw_support_face_anglefilter;//人脸角度过滤
	public byte sw_support_face_frame;//边框模式
	public byte sw_support_pir_stay_time;//Pir停留时间
	public byte sw_support_thirdparty_message;//第三方消息
	public byte sw_support_audio_broadcast;//音频广播
	public byte sw_support_cloud_storage;//云存储
	/**
	 * This is the last flag; any new field also has to be added to toString by hand, since that
	 * method names each field explicitly.
	 */
	public byte sw_support_ptz_edge_notify;//边界告警
	@Override
	public String toString() {
		return "HWDevSwCapability{sw_support_rotate=" + sw_support_rotate
				+ ", sw_support_bi_directional_audiotalk="
				+ sw_support_bi_directional_audiotalk
				+ ", sw_support_motion_detect=" + sw_support_motion_detect
				+ ", sw_support_motion_detect_region="
				+ sw_support_motion_detect_region + ", sw_support_motion_track="
				+ sw_support_motion_track
				+ ", sw_support_motion_detect_sesitivity="
				+ sw_support_motion_detect_sesitivity
				+ ", sw_support_sound_detect=" + sw_support_sound_detect
				+ ", sw_support_sound_detect_sensitivity="
				+ sw_support_sound_detect_sensitivity
				+ ", sw_support_people_detect=" + sw_support_people_detect
				+ ", sw_support_people_detect_sensitivity="
				+ sw_support_people_detect_sensitivity
				+ ", sw_support_speaker_volume=" + sw_support_speaker_volume
				+ ", sw_support_doorbell_volume=" + sw_support_doorbell_volume
				+ ", sw_support_video_resolution_modify="
				+ sw_support_video_resolution_modify
				+ ", sw_support_pir_sensitivity="
				+ sw_support_pir_sensitivity + ", sw_support_antiflicker="
				+ sw_support_antiflicker + ", sw_support_face_detect="
				+ sw_support_face_detect + ", sw_support_face_detect_distance="
				+ sw_support_face_detect_distance
				+ ", sw_support_face_detect_region="
				+ sw_support_face_detect_region
				+ ", sw_support_face_detect_exposure="
				+ sw_support_face_detect_exposure
				+ ", sw_support_face_detect_luminance="
				+ sw_support_face_detect_luminance
				+ ", sw_support_face_detect_param="
				+ sw_support_face_detect_param
				+ ", sw_support_ptz_preset_position="
				+ sw_support_ptz_preset_position + ", sw_support_defense_alarm="
				+ sw_support_defense_alarm + ", sw_support_close_defense_alarm="
				+ sw_support_close_defense_alarm + ", sw_support_alarm_volume="
				+ sw_support_alarm_volume + ", sw_support_full_color="
				+ sw_support_full_color + ", sw_support_remote_wakeup="
				+ sw_support_remote_wakeup + ", sw_support_people_detect_region="
				+ sw_support_people_detect_region + ", sw_support_super_hd_video="
				+ sw_support_super_hd_video + ", sw_support_osd_logo="
				+ sw_support_osd_logo + ", sw_support_sinwave_decode="
				+ sw_support_sinwave_decode + ", sw_support_sn_bind="
				+ sw_support_sn_bind + ", sw_support_cover_detect="
				+ sw_support_cover_detect + ", sw_support_ap_mode="
				+ sw_support_ap_mode + ", sw_support_face_draw_rect="
				+ sw_support_face_draw_rect + ", sw_support_motion_draw_rect="
				+ sw_support_motion_draw_rect + ", sw_support_people_draw_rect="
				+ sw_support_people_draw_rect + ", sw_support_event_thumbnail="
				+ sw_support_event_thumbnail + ", sw_support_image_brightness="
				+ sw_support_image_brightness + ", sw_support_image_contrast="
				+ sw_support_image_contrast + ", sw_support_image_scenario="
				+ sw_support_image_scenario + ", sw_support_face_anglefilter="
				+ sw_support_face_anglefilter + ", sw_support_face_frame="
				+ sw_support_face_frame + ", sw_support_pir_stay_time="
				+ sw_support_pir_stay_time + ", sw_support_thirdparty_message="
				+ sw_support_thirdparty_message + ", sw_support_audio_broadcast="
				+ sw_support_audio_broadcast + ", sw_support_cloud_storage="
				+ sw_support_cloud_storage + ", sw_support_ptz_edge_notify="
				+ sw_support_ptz_edge_notify + "}";
	}
}
