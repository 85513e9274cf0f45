/*
 * Holds the parsed Tracks.php reply; its Result class also reads the Categories.php reply, and
 * fields missing from the JSON keep their Java defaults (false, 0, null).
 */
package com.zalteria.norrifen.ranan.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of Tracks.php: {"result":{"success":..,"error_code":..},"response":{"tracks":[..]}}.
 * Error code 1 means no content, 7 means try again.
 */
public class GetTracksResponse {
	@SerializedName("result")
	private Result result;
	@SerializedName("response")
	private Response response;

	public Result getResult() {
		return result;
	}

	public Response getResponse() {
		return response;
	}

	public static class Result {
		@SerializedName("success")
		private boolean success;
		@SerializedName("error_code")
		private int errorCode;

		public boolean isSuccess() {
			return success;
		}

		public int getErrorCode() {
			return errorCode;
		}
	}

	public static class Response {
		@SerializedName("tracks")
		private Track[] tracks;

		/**
		 * Null when the reply has no "tracks" array.
		 */
		public Track[] getTracks() {
			return tracks;
		}
	}
}
