package com.norrifen.common.media;

/**
 * 设置输出文件的格式
 * <ul>
 * <li>PCM_RAW : 未压缩的PCM RAW音频格式
 * <li>PCM_WAVE : 未压缩PCM的WAV音频格式
 * <li>ALAW_WAVE : 压缩PCM的WAV音频格式
 * </ul>
 *
 */
public enum OutputAuidoFormat {
	/**8K采样，16位linear PCM,LITTLE_ENDIAN RAW文件*/
	PCM_RAW_8K_16BIT,
	/**8K采样，16位linear PCM,LITTLE_ENDIAN WAVE文件*/
	PCM_WAVE_8K_16BIT,
	/**8K采样，8位linear PCM,LITTLE_ENDIAN RAW文件*/
	PCM_RAW_8K_8BIT,
	/**8K采样，8位linear PCM,LITTLE_ENDIAN WAVE文件*/
	PCM_WAVE_8K_8BIT,
	/**8K采样，8位ALAW压缩,LITTLE_ENDIAN WAVE文件*/
	ALAW_WAVE_8K_8BIT;
	
}
