/*
 * Times the init, pre-verify, verify and auth-page stages and reports each result, using one
 * lazily created shared instance that holds one mutable StageRecord per stage. Each start method
 * stamps a wall-clock start time and a sub-step name on a stage's record. The matching end method
 * subtracts that start time, logs the elapsed time, fills the error fields from the
 * VerifyException and hands the record to VerifyReporter. A start call must come before its end
 * call, because the end call measures from whatever start time the record last held. All callers
 * share these records, and only instance creation is synchronized.
 */
package com.mob.secverify.timing;

import android.os.SystemClock;
import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.core.OperatorResolver;
import com.mob.secverify.core.ReportDispatcher;
import com.mob.secverify.datatype.StageRecord;
import com.mob.secverify.log.VerifyLog;
import com.mob.secverify.log.VerifyReporter;
import com.mob.secverify.log.VerifyStage;

/**
 * an timer for each stage, use to report stage timing info
 */
public class StageTimer {

	/**
	 * Start point read by reportElapsed on the uptime clock, whereas every stage record is timed
	 * with System.currentTimeMillis.
	 */
	private long startUptime;
	/**
	 * Record dispatched by reportElapsed, which skips dispatch entirely while this is null.
	 */
	private StageRecord report;
	/**
	 * Each stage record is reused across calls, so a field set by one call stays on the object
	 * until a later call overwrites it; for example, a success only clears the error flag and
	 * leaves the previous code and messages in place.
	 */
	private StageRecord initInfo = new StageRecord();
	private StageRecord preVerifyInfo = new StageRecord();
	private StageRecord verifyInfo = new StageRecord();
	private StageRecord authPageInfo = new StageRecord();
	/**
	 * volatile lets the unsynchronized first check in getInstance see a fully constructed object
	 * once another thread has published it.
	 */
	private static volatile StageTimer instance;

	public static StageTimer getInstance(){
		// The first null check avoids taking the lock on every call once the instance exists.
		if (instance == null){
			synchronized (StageTimer.class){
				// Re-checked under the lock so that two threads that both passed the first check
				// still create only one instance.
				if (instance == null){
					instance = new StageTimer();
				}
			}
		}
		return instance;
	}

	/**
	 * Stamps the start time that endPreVerifyStage later subtracts. INIT has no case here, so an
	 * INIT stage is a no-op; startInitStage handles it. All three cases write the sub-step name
	 * "preVerify".
	 */
	public void startStage(VerifyStage stage) {
		switch (stage) {
			case PREVERIFY:
				if (preVerifyInfo != null) {
					preVerifyInfo.setSubStepName("preVerify");
					preVerifyInfo.setStartTime(System.currentTimeMillis());
				}
				break;
			case VERIFY:
				if (verifyInfo != null) {
					verifyInfo.setSubStepName("preVerify");
					verifyInfo.setStartTime(System.currentTimeMillis());
				}
				break;
			case AUTHPAGE:
				if (authPageInfo != null) {
					authPageInfo.setSubStepName("preVerify");
					authPageInfo.setStartTime(System.currentTimeMillis());
				}
				break;
		}
	}

	/**
	 * 为初始化动作进行埋点
	 * @param stage
	 */
	public void endInitStage(VerifyStage stage,VerifyException e) {
		// INIT returns, and the other cases break only inside their null checks. A null record
		// therefore lets control fall through into the next case, although no assignment in this
		// class ever sets these fields to null.
		switch (stage) {
			case INIT:
				if (initInfo != null) {
					initInfo.setSubStepName("init");
					long startTime = initInfo.getStartTime();
					long endTime = System.currentTimeMillis();
					// Elapsed time is end minus the last stamped start; for example, a start of
					// 1000 and an end of 1250 give 250 ms, which is stored as both elapsed and
					// cost time.
					long elapsed = endTime - startTime;
					initInfo.setElapsedTime(elapsed);
					initInfo.setEndTime(endTime);
					initInfo.setCostTime(elapsed);
					// Clears the cache flag, because only endCacheStage sets it to true on the
					// records.
					initInfo.setFromCache(false);
					VerifyLog.getInstance().d("[SecVerify] ==>%s","初始化接口耗时："+elapsed);
					if (e == null){
						initInfo.setError(false);
					}else{
						initInfo.setError(true);
						// Connectivity is checked before the exception is examined: with no
						// network, the fixed code 6119102 and the network message replace whatever
						// code and message the exception carried.
						if (!NetworkUtils.isNetworkConnected(MobSDK.getContext())) {
							initInfo.setCode(6119102);
							initInfo.setInnerCode(6119102);
							initInfo.setMessage(NetworkUtils.getString("network_unexist", "network unexist"));
							initInfo.setInnerMessage(NetworkUtils.getString("network_unexist", "network unexist"));
						} else {
							// The inner message prefers the cause's message. When there is no
							// cause, or the cause's message is null or empty, TextUtils.isEmpty
							// makes it fall back to the exception's own message.
							String stack = e.getCause()!=null?e.getCause().getMessage():"";
							String message = e.getMessage();
							if (TextUtils.isEmpty(stack)) {
								stack = message;
							}
							int code = e.getCode();
							// Codes of 6119000 or more pass through as both code and inner code.
							// Lower codes keep the original only as the inner code and expose
							// 6119101 instead; for example, 500 yields code 6119101 with inner
							// code 500, while 6119105 yields 6119105 for both.
							if (code >= 6119000) {
								initInfo.setInnerCode(code);
								initInfo.setCode(code);
							} else {
								initInfo.setInnerCode(code);
								initInfo.setCode(6119101);
							}
							initInfo.setInnerMessage(stack);
							initInfo.setMessage(message);
						}
					}
					// The init record is passed as the same object, whereas every other report in
					// this class passes a clone().
					VerifyReporter.report(initInfo);
					return;
				}
			case PREVERIFY:
				if (preVerifyInfo != null) {
					preVerifyInfo.setSubStepName("init");
					long startTime = preVerifyInfo.getStartTime();
					long endTime = System.currentTimeMillis();
					long elapsed = endTime - startTime;
					preVerifyInfo.setElapsedTime(elapsed);
					preVerifyInfo.setCostTime(elapsed);
					preVerifyInfo.setEndTime(endTime);
					VerifyLog.getInstance().d("[SecVerify] ==>%s","预取号步骤初始化接口耗时："+elapsed);
					if (e == null){
						preVerifyInfo.setError(false);
					}else{
						preVerifyInfo.setError(true);
						if (!NetworkUtils.isNetworkConnected(MobSDK.getContext())) {
							preVerifyInfo.setCode(6119102);
							preVerifyInfo.setInnerCode(6119102);
							preVerifyInfo.setMessage(NetworkUtils.getString("network_unexist", "network unexist"));
							preVerifyInfo.setInnerMessage(NetworkUtils.getString("network_unexist", "network unexist"));
						} else {
							String stack = e.getCause()!=null?e.getCause().getMessage():"";
							String message = e.getMessage();
							if (TextUtils.isEmpty(stack)) {
								stack = message;
							}
							int code = e.getCode();
							if (code >= 6119000) {
								preVerifyInfo.setInnerCode(code);
								preVerifyInfo.setCode(code);
							} else {
								preVerifyInfo.setInnerCode(code);
								preVerifyInfo.setCode(6119101);
							}
							preVerifyInfo.setInnerMessage(stack);
							preVerifyInfo.setMessage(message);
						}
					}
					try {
						// A clone is reported, so later writes to the shared preVerifyInfo go to a
						// different object than the one handed over. If cloning throws, the
						// exception is swallowed and this call reports nothing.
						VerifyReporter.report((StageRecord) preVerifyInfo.clone());
					} catch (CloneNotSupportedException ex) {
					}
					break;
				}
			case VERIFY:
				if (verifyInfo != null) {
					verifyInfo.setSubStepName("init");
					long startTime = verifyInfo.getStartTime();
					long endTime = System.currentTimeMillis();
					long elapsed = endTime - startTime;
					verifyInfo.setElapsedTime(elapsed);
					verifyInfo.setCostTime(elapsed);
					verifyInfo.setEndTime(endTime);
					VerifyLog.getInstance().d("[SecVerify] ==>%s","取号步骤初始化接口耗时："+elapsed);
					if (e == null){
						verifyInfo.setError(false);
					}else{
						verifyInfo.setError(true);
						if (!NetworkUtils.isNetworkConnected(MobSDK.getContext())) {
							verifyInfo.setCode(6119102);
							verifyInfo.setInnerCode(6119102);
							verifyInfo.setMessage(NetworkUtils.getString("network_unexist", "network unexist"));
							verifyInfo.setInnerMessage(NetworkUtils.getString("network_unexist", "network unexist"));
						} else {
							String stack = e.getCause()!=null?e.getCause().getMessage():"";
							String message = e.getMessage();
							if (TextUtils.isEmpty(stack)) {
								stack = message;
							}
							int code = e.getCode();
							if (code >= 6119000) {
								verifyInfo.setInnerCode(code);
								verifyInfo.setCode(code);
							} else {
								verifyInfo.setInnerCode(code);
								verifyInfo.setCode(6119101);
							}
							verifyInfo.setInnerMessage(stack);
							verifyInfo.setMessage(message);
						}
					}
					try {
						VerifyReporter.report((StageRecord) verifyInfo.clone());
					} catch (CloneNotSupportedException ex) {
					}
					break;
				}
			case AUTHPAGE:
				if (authPageInfo != null) {
					authPageInfo.setSubStepName("init");
					long startTime = authPageInfo.getStartTime();
					long endTime = System.currentTimeMillis();
					long elapsed = endTime - startTime;
					authPageInfo.setElapsedTime(elapsed);
					authPageInfo.setCostTime(elapsed);
					authPageInfo.setEndTime(endTime);
					VerifyLog.getInstance().d("[SecVerify] ==>%s","拉取授权页面初始化接口耗时："+elapsed);
					if (e == null){
						authPageInfo.setError(false);
					}else{
						authPageInfo.setError(true);
						if (!NetworkUtils.isNetworkConnected(MobSDK.getContext())) {
							authPageInfo.setCode(6119102);
							authPageInfo.setInnerCode(6119102);
							authPageInfo.setMessage(NetworkUtils.getString("network_unexist", "network unexist"));
							authPageInfo.setInnerMessage(NetworkUtils.getString("network_unexist", "network unexist"));
						} else {
							String stack = e.getCause()!=null?e.getCause().getMessage():"";
							String message = e.getMessage();
							if (TextUtils.isEmpty(stack)) {
								stack = message;
							}
							int code = e.getCode();
							if (code >= 6119000) {
								authPageInfo.setInnerCode(code);
								authPageInfo.setCode(code);
							} else {
								authPageInfo.setInnerCode(code);
								authPageInfo.setCode(6119101);
							}
							authPageInfo.setInnerMessage(stack);
							authPageInfo.setMessage(message);
						}
					}
					try {
						VerifyReporter.report((StageRecord) authPageInfo.clone());
					} catch (CloneNotSupportedException ex) {
					}
				}
				break;
		}
	}

	/**
	 * 为预取号动作进行埋点
	 * @param stage
	 * @param e
	 */
	public void endPreVerifyStage(VerifyStage stage,VerifyException e) {
		// This method records the same timing as endInitStage, but it maps low error codes by
		// mobile operator instead of to a single fallback code.
		switch (stage) {
			case PREVERIFY:
				if (preVerifyInfo != null) {
					preVerifyInfo.setSubStepName("preVerify");
					long startTime = preVerifyInfo.getStartTime();
					long endTime = System.currentTimeMillis();
					long elapsed = endTime - startTime;
					preVerifyInfo.setElapsedTime(elapsed);
					preVerifyInfo.setCostTime(elapsed);
					preVerifyInfo.setEndTime(endTime);
					VerifyLog.getInstance().d("[SecVerify] ==>%s","预取号步骤运营商預取号接口耗时："+elapsed);
					if (e == null){
						preVerifyInfo.setError(false);
					}else{
						preVerifyInfo.setError(true);
						if (!NetworkUtils.isNetworkConnected(MobSDK.getContext())) {
							preVerifyInfo.setCode(6119102);
							preVerifyInfo.setInnerCode(6119102);
							preVerifyInfo.setMessage(NetworkUtils.getString("network_unexist", "network unexist"));
							preVerifyInfo.setInnerMessage(NetworkUtils.getString("network_unexist", "network unexist"));
						} else {
							String stack = e.getCause()!=null?e.getCause().getMessage():"";
							String message = e.getMessage();
							if (TextUtils.isEmpty(stack)) {
								stack = message;
							}
							int code = e.getCode();
							if (code >= 6119000) {
								preVerifyInfo.setInnerCode(code);
								preVerifyInfo.setInnerMessage(stack);
								preVerifyInfo.setCode(code);
								preVerifyInfo.setMessage(message);
							} else {
								// Below the threshold, the public code and message depend on which
								// of the three operator strings OperatorResolver returns, giving
								// 6119127, 6119128 or 6119129. For any other operator value, the
								// code and message are left as the record already held them.
								if ("CMCC".equals(OperatorResolver.getInstance().getOperator())) {
									preVerifyInfo.setCode(6119127);
									preVerifyInfo.setMessage(NetworkUtils.getString("cmcc_pre_err", "cmcc pre err"));
								} else if ("CUCC".equals(OperatorResolver.getInstance().getOperator())) {
									preVerifyInfo.setCode(6119128);
									preVerifyInfo.setMessage(NetworkUtils.getString("cucc_pre_err", "cucc pre err"));
								} else if ("CTCC".equals(OperatorResolver.getInstance().getOperator())) {
									preVerifyInfo.setCode(6119129);
									preVerifyInfo.setMessage(NetworkUtils.getString("ctcc_pre_err", "ctcc pre err"));
								}
								// The inner fields always keep the raw code and the cause-derived
								// text, whichever operator branch ran.
								preVerifyInfo.setInnerCode(code);
								preVerifyInfo.setInnerMessage(stack);
							}
						}
					}
				}

				// This sits outside the null check, so it runs for every PREVERIFY call.
				try {
					VerifyReporter.report((StageRecord) preVerifyInfo.clone());
				} catch (CloneNotSupportedException ex) {
				}
				break;
			case VERIFY:
				if (verifyInfo != null) {
					verifyInfo.setSubStepName("preVerify");
					long startTime = verifyInfo.getStartTime();
					long endTime = System.currentTimeMillis();
					long elapsed = endTime - startTime;
					verifyInfo.setElapsedTime(elapsed);
					verifyInfo.setCostTime(elapsed);
					verifyInfo.setEndTime(endTime);
					VerifyLog.getInstance().d("[SecVerify] ==>%s","取号步骤运营商預取号接口耗时："+elapsed);
					if (e == null){
						verifyInfo.setError(false);
					}else{
						verifyInfo.setError(true);
						if (!NetworkUtils.isNetworkConnected(MobSDK.getContext())) {
							verifyInfo.setCode(6119102);
							verifyInfo.setInnerCode(6119102);
							verifyInfo.setMessage(NetworkUtils.getString("network_unexist", "network unexist"));
							verifyInfo.setInnerMessage(NetworkUtils.getString("network_unexist", "network unexist"));
						} else {
							String stack = e.getCause()!=null?e.getCause().getMessage():"";
							String message = e.getMessage();
							if (TextUtils.isEmpty(stack)) {
								stack = message;
							}
							int code = e.getCode();
							if (code >= 6119000) {
								verifyInfo.setInnerCode(code);
								// Unlike the PREVERIFY case, the pass-through branch here stores
								// the exception message as the inner message rather than the
								// cause-derived text.
								verifyInfo.setInnerMessage(message);
								verifyInfo.setCode(code);
								verifyInfo.setMessage(message);
							} else {
								if ("CMCC".equals(OperatorResolver.getInstance().getOperator())) {
									verifyInfo.setCode(6119127);
									// The VERIFY and AUTHPAGE cases reuse the operator codes
									// 6119127 to 6119129 seen in the PREVERIFY case, but with the
									// get-token message keys.
									verifyInfo.setMessage(NetworkUtils.getString("cmcc_get_token_err", "cmcc get token err"));
								} else if ("CUCC".equals(OperatorResolver.getInstance().getOperator())) {
									verifyInfo.setCode(6119128);
									verifyInfo.setMessage(NetworkUtils.getString("cucc_get_token_err", "cucc_get token err"));
								} else if ("CTCC".equals(OperatorResolver.getInstance().getOperator())) {
									verifyInfo.setCode(6119129);
									verifyInfo.setMessage(NetworkUtils.getString("ctcc_get_token_err", "ctcc get token err"));
								}
								verifyInfo.setInnerCode(code);
								verifyInfo.setInnerMessage(stack);
							}
						}
					}
				}
				try {
					VerifyReporter.report((StageRecord) verifyInfo.clone());
				} catch (CloneNotSupportedException ex) {
				}
				break;
			// The auth-page record follows the same rules as the VERIFY case above, including the
			// same message keys.
			case AUTHPAGE:
				if (authPageInfo != null) {
					authPageInfo.setSubStepName("preVerify");
					long startTime = authPageInfo.getStartTime();
					long endTime = System.currentTimeMillis();
					long elapsed = endTime - startTime;
					authPageInfo.setElapsedTime(elapsed);
					authPageInfo.setCostTime(elapsed);
					authPageInfo.setEndTime(endTime);
					VerifyLog.getInstance().d("[SecVerify] ==>%s","拉取授权页面步骤运营商預取号接口耗时："+elapsed);
					if (e == null){
						authPageInfo.setError(false);
					}else{
						authPageInfo.setError(true);
						if (!NetworkUtils.isNetworkConnected(MobSDK.getContext())) {
							authPageInfo.setCode(6119102);
							authPageInfo.setInnerCode(6119102);
							authPageInfo.setMessage(NetworkUtils.getString("network_unexist", "network unexist"));
							authPageInfo.setInnerMessage(NetworkUtils.getString("network_unexist", "network unexist"));
						} else {
							String stack = e.getCause()!=null?e.getCause().getMessage():"";
							String message = e.getMessage();
							if (TextUtils.isEmpty(stack)) {
								stack = message;
							}
							int code = e.getCode();
							if (code >= 6119000) {
								authPageInfo.setInnerCode(code);
								authPageInfo.setInnerMessage(message);
								authPageInfo.setCode(code);
								authPageInfo.setMessage(message);
							} else {
								if ("CMCC".equals(OperatorResolver.getInstance().getOperator())) {
									authPageInfo.setCode(6119127);
									authPageInfo.setMessage(NetworkUtils.getString("cmcc_get_token_err", "cmcc get token err"));
								} else if ("CUCC".equals(OperatorResolver.getInstance().getOperator())) {
									authPageInfo.setCode(6119128);
									authPageInfo.setMessage(NetworkUtils.getString("cucc_get_token_err", "cucc_get token err"));
								} else if ("CTCC".equals(OperatorResolver.getInstance().getOperator())) {
									authPageInfo.setCode(6119129);
									authPageInfo.setMessage(NetworkUtils.getString("ctcc_get_token_err", "ctcc get token err"));
								}
								authPageInfo.setInnerCode(code);
								authPageInfo.setInnerMessage(stack);
							}
						}
					}
				}
				try {
					VerifyReporter.report((StageRecord) authPageInfo.clone());
				} catch (CloneNotSupportedException ex) {
				}
				break;
		}
	}

	/**
	 * The operator is copied onto the three records reported for the later stages; initInfo is not
	 * given one.
	 */
	public void setOperator(String operator){
		preVerifyInfo.setOperator(operator);
		authPageInfo.setOperator(operator);
		verifyInfo.setOperator(operator);
	}

	/**
	 * This only names the step. No start time is stamped, so endVerify measures from the last
	 * start time set on verifyInfo, for example by completeVerify.
	 */
	public void startVerify() {
		if (verifyInfo != null) {
			verifyInfo.setStepName("verify");
		}
	}

	/**
	 * This reports the operator token call under the sub-step "verify". Its error codes differ
	 * from the pre-verify ones: 6119142 when offline, and 6119167, 6119168 or 6119169 per operator
	 * for codes below 6119000.
	 */
	public void endVerify(VerifyException e) {
		if (verifyInfo != null) {
			long startTime = verifyInfo.getStartTime();
			long endTime = System.currentTimeMillis();
			verifyInfo.setSubStepName("verify");
			long elapsed = endTime - startTime;
			verifyInfo.setElapsedTime(elapsed);
			verifyInfo.setCostTime(elapsed);
			verifyInfo.setEndTime(endTime);
			VerifyLog.getInstance().d("[SecVerify] ==>%s","取号步骤运营商取號接口耗时："+elapsed);
			if (e == null){
				verifyInfo.setError(false);
			}else{
				verifyInfo.setError(true);
				if (!NetworkUtils.isNetworkConnected(MobSDK.getContext())) {
					verifyInfo.setCode(6119142);
					verifyInfo.setInnerCode(6119142);
					verifyInfo.setMessage(NetworkUtils.getString("network_unexist", "network unexist"));
					verifyInfo.setInnerMessage(NetworkUtils.getString("network_unexist", "network unexist"));
				} else {
					String stack = e.getCause()!=null?e.getCause().getMessage():"";
					String message = e.getMessage();
					if (TextUtils.isEmpty(stack)) {
						stack = message;
					}
					int code = e.getCode();
					// Codes of 6119000 or more keep the exception message in both the public and
					// inner message fields.
					if (code >= 6119000) {
						verifyInfo.setInnerCode(code);
						verifyInfo.setInnerMessage(message);
						verifyInfo.setCode(code);
						verifyInfo.setMessage(message);
					} else {
						if ("CMCC".equals(OperatorResolver.getInstance().getOperator())) {
							verifyInfo.setCode(6119167);
							verifyInfo.setMessage(NetworkUtils.getString("cmcc_get_token_err", "cmcc get token err"));
						} else if ("CUCC".equals(OperatorResolver.getInstance().getOperator())) {
							verifyInfo.setCode(6119168);
							verifyInfo.setMessage(NetworkUtils.getString("cucc_get_token_err", "cucc_get token err"));
						} else if ("CTCC".equals(OperatorResolver.getInstance().getOperator())) {
							verifyInfo.setCode(6119169);
							verifyInfo.setMessage(NetworkUtils.getString("ctcc_get_token_err", "ctcc get token err"));
						}
						verifyInfo.setInnerCode(code);
						verifyInfo.setInnerMessage(stack);
					}
				}
			}
			try {
				VerifyReporter.report((StageRecord) verifyInfo.clone());
			} catch (CloneNotSupportedException ex) {
			}
		}
	}

	public  void reportElapsed() {
		if (report != null) {
			// The uptime is read twice, so cost time and elapsed time can differ by the few
			// milliseconds between the two reads.
			report.setCostTime(SystemClock.uptimeMillis() - startUptime);

			report.setElapsedTime(SystemClock.uptimeMillis() - startUptime);

			// This goes through ReportDispatcher rather than VerifyReporter, which every stage
			// record in this class uses.
			ReportDispatcher.getInstance().dispatch(report);
		}
	}

	/**
	 * This marks the start of a cache lookup for a stage. Like startStage, it ignores INIT.
	 */
	public void startCacheStage(VerifyStage stage){
		switch (stage) {
			case PREVERIFY:
				if (preVerifyInfo != null) {
					preVerifyInfo.setSubStepName("cache");
					preVerifyInfo.setStartTime(System.currentTimeMillis());
				}
				break;
			case VERIFY:
				if (verifyInfo != null) {
					verifyInfo.setSubStepName("cache");
					verifyInfo.setStartTime(System.currentTimeMillis());
				}
				break;
			case AUTHPAGE:
				if (authPageInfo != null) {
					authPageInfo.setSubStepName("cache");
					authPageInfo.setStartTime(System.currentTimeMillis());
				}
				break;
		}
	}

	/**
	 * Cache results are reported with fromCache set to true. The offline code is 6119122 for
	 * PREVERIFY and 6119142 for VERIFY and AUTHPAGE. Codes below 6119000 become 6119101, with no
	 * mapping by operator.
	 */
	public void endCacheStage(VerifyStage stage,VerifyException e){
		switch (stage) {
			case PREVERIFY:
				if (preVerifyInfo != null) {
					preVerifyInfo.setSubStepName("cache");
					long startTime = preVerifyInfo.getStartTime();
					long endTime = System.currentTimeMillis();
					long elapsed = endTime - startTime;
					preVerifyInfo.setElapsedTime(elapsed);
					preVerifyInfo.setCostTime(elapsed);
					preVerifyInfo.setEndTime(endTime);
					// This flag stays true on the record until endInitStage, the only place that
					// sets it back to false, runs for that record.
					preVerifyInfo.setFromCache(true);
					VerifyLog.getInstance().d("[SecVerify] ==>%s","预取号步骤缓存接口耗时："+elapsed);
					if (e == null){
						preVerifyInfo.setError(false);
					}else{
						preVerifyInfo.setError(true);
						if (!NetworkUtils.isNetworkConnected(MobSDK.getContext())) {
							preVerifyInfo.setCode(6119122);
							preVerifyInfo.setInnerCode(6119122);
							preVerifyInfo.setMessage(NetworkUtils.getString("network_unexist", "network unexist"));
							preVerifyInfo.setInnerMessage(NetworkUtils.getString("network_unexist", "network unexist"));
						} else {
							String stack = e.getCause()!=null?e.getCause().getMessage():"";
							String message = e.getMessage();
							if (TextUtils.isEmpty(stack)) {
								stack = message;
							}
							int code = e.getCode();
							if (code >= 6119000) {
								preVerifyInfo.setInnerCode(code);
								preVerifyInfo.setCode(code);
							} else {
								preVerifyInfo.setInnerCode(code);
								preVerifyInfo.setCode(6119101);
							}
							preVerifyInfo.setInnerMessage(stack);
							preVerifyInfo.setMessage(message);
						}
					}
					try {
						VerifyReporter.report((StageRecord) preVerifyInfo.clone());
					} catch (CloneNotSupportedException ex) {
					}
				}
				break;
			case VERIFY:
				if (verifyInfo != null) {
					verifyInfo.setSubStepName("cache");
					long startTime = verifyInfo.getStartTime();
					long endTime = System.currentTimeMillis();
					long elapsed = endTime - startTime;
					verifyInfo.setElapsedTime(elapsed);
					verifyInfo.setCostTime(elapsed);
					verifyInfo.setEndTime(endTime);
					verifyInfo.setFromCache(true);
					VerifyLog.getInstance().d("[SecVerify] ==>%s","取号步骤缓存接口耗时："+elapsed);
					if (e == null){
						verifyInfo.setError(false);
					}else{
						verifyInfo.setError(true);
						if (!NetworkUtils.isNetworkConnected(MobSDK.getContext())) {
							verifyInfo.setCode(6119142);
							verifyInfo.setInnerCode(6119142);
							verifyInfo.setMessage(NetworkUtils.getString("network_unexist", "network unexist"));
							verifyInfo.setInnerMessage(NetworkUtils.getString("network_unexist", "network unexist"));
						} else {
							String stack = e.getCause()!=null?e.getCause().getMessage():"";
							String message = e.getMessage();
							if (TextUtils.isEmpty(stack)) {
								stack = message;
							}
							int code = e.getCode();
							if (code >= 6119000) {
								verifyInfo.setInnerCode(code);
								verifyInfo.setCode(code);
							} else {
								verifyInfo.setInnerCode(code);
								verifyInfo.setCode(6119101);
							}
							verifyInfo.setInnerMessage(stack);
							verifyInfo.setMessage(message);
						}
					}
					try {
						VerifyReporter.report((StageRecord) verifyInfo.clone());
					} catch (CloneNotSupportedException ex) {
					}
				}
				break;
			case AUTHPAGE:
				if (authPageInfo != null) {
					authPageInfo.setSubStepName("cache");
					long startTime = authPageInfo.getStartTime();
					long endTime = System.currentTimeMillis();
					long elapsed = endTime - startTime;
					authPageInfo.setElapsedTime(elapsed);
					authPageInfo.setCostTime(elapsed);
					authPageInfo.setEndTime(endTime);
					authPageInfo.setFromCache(true);
					VerifyLog.getInstance().d("[SecVerify] ==>%s","拉取授权页面步骤缓存接口耗时："+elapsed);
					if (e == null){
						authPageInfo.setError(false);
					}else{
						authPageInfo.setError(true);
						if (!NetworkUtils.isNetworkConnected(MobSDK.getContext())) {
							authPageInfo.setCode(6119142);
							authPageInfo.setInnerCode(6119142);
							authPageInfo.setMessage(NetworkUtils.getString("network_unexist", "network unexist"));
							authPageInfo.setInnerMessage(NetworkUtils.getString("network_unexist", "network unexist"));
						} else {
							String stack = e.getCause()!=null?e.getCause().getMessage():"";
							String message = e.getMessage();
							if (TextUtils.isEmpty(stack)) {
								stack = message;
							}
							int code = e.getCode();
							if (code >= 6119000) {
								authPageInfo.setInnerCode(code);
								authPageInfo.setCode(code);
							} else {
								authPageInfo.setInnerCode(code);
								authPageInfo.setCode(6119101);
							}
							authPageInfo.setInnerMessage(stack);
							authPageInfo.setMessage(message);
						}
					}
					try {
						VerifyReporter.report((StageRecord) authPageInfo.clone());
					} catch (CloneNotSupportedException ex) {
					}
				}
				break;
		}
	}

	/**
	 * 标记授权页步骤，并记录预取号开始时间
	 */
	public void startAuthPage() {
		// The auth-page record's own start time is not touched here; endAuthPage stamps it, and
		// recordAuthPageResult measures from that value.
		if (authPageInfo != null) {
			authPageInfo.setStepName("authPageOpend");
			preVerifyInfo.setStartTime(System.currentTimeMillis());
		}
	}

	/**
	 * 记录授权页打开的开始时间
	 */
	public void endAuthPage() {
		// This must run before recordAuthPageResult, which subtracts the start time written here.
		if (authPageInfo != null) {
			authPageInfo.setSubStepName("authPageOpend");
			authPageInfo.setStartTime(System.currentTimeMillis());
		}
	}

	/**
	 * 上报拉取授权页结果
	 */
	public void recordAuthPageResult(VerifyException e){
		// This overwrites both the step and sub-step names, so the report is labelled
		// "authPageOpend" whatever the earlier calls set.
		if (authPageInfo != null){
			authPageInfo.setStepName("authPageOpend");
			authPageInfo.setSubStepName("authPageOpend");
			long startTime = authPageInfo.getStartTime();
			long endTime = System.currentTimeMillis();
			long elapsed = endTime - startTime;
			authPageInfo.setElapsedTime(elapsed);
			authPageInfo.setCostTime(elapsed);
			authPageInfo.setEndTime(endTime);
			VerifyLog.getInstance().d("[SecVerify] ==>%s","授权页耗时："+elapsed);
			if (e == null){
				authPageInfo.setError(false);
			}else{
				authPageInfo.setError(true);
				// When offline, the auth-page result uses 6119122, the same offline code that
				// endCacheStage uses for pre-verify.
				if (!NetworkUtils.isNetworkConnected(MobSDK.getContext())) {
					authPageInfo.setCode(6119122);
					authPageInfo.setInnerCode(6119122);
					authPageInfo.setMessage(NetworkUtils.getString("network_unexist", "network unexist"));
					authPageInfo.setInnerMessage(NetworkUtils.getString("network_unexist", "network unexist"));
				} else {
					// Unlike the other end methods, this one does not read the cause, so both
					// message fields take the exception's own message.
					String message = e.getMessage();
					int code = e.getCode();
					if (code >= 6119000) {
						authPageInfo.setInnerCode(code);
						authPageInfo.setCode(code);
					} else {
						authPageInfo.setInnerCode(code);
						authPageInfo.setCode(6119101);
					}
					authPageInfo.setInnerMessage(message);
					authPageInfo.setMessage(message);
				}
			}
			try {
				VerifyReporter.report((StageRecord) authPageInfo.clone());
			} catch (CloneNotSupportedException ex) {
			}
		}
	}

	/**
	 * 开启初始化计时
	 */
	public void startInit() {
		// This only names the step. The init start time comes from startInitStage(INIT), which
		// must run before endInitStage(INIT).
		if (initInfo != null) {
			initInfo.setStepName("init");
		}
	}

	/**
	 * 开启预取号计时
	 */
	public void startPreVerify() {
		// Both the step name and the start time are set here, so a later
		// endPreVerifyStage(PREVERIFY) measures from this call.
		if (preVerifyInfo != null) {
			preVerifyInfo.setStepName("preVerify");
			preVerifyInfo.setStartTime(System.currentTimeMillis());
		}
	}

	/**
	 * 开启取号计时
	 */
	public void completeVerify() {
		// This stamps the start that endVerify subtracts. It also sets the sub-step to "verify",
		// which endVerify writes again.
		if (verifyInfo != null) {
			verifyInfo.setStepName("verify");
			verifyInfo.setSubStepName("verify");
			verifyInfo.setStartTime(System.currentTimeMillis());
		}
	}

	/**
	 * 开始指定环节的初始化计时
	 * @param stage
	 */
	public void startInitStage(VerifyStage stage) {
		// Unlike the other start methods, this one covers INIT and has no null checks before
		// writing to the records.
		switch (stage) {
			case INIT:
				initInfo.setSubStepName("init");
				initInfo.setStartTime(System.currentTimeMillis());
				break;
			case PREVERIFY:
				preVerifyInfo.setSubStepName("init");
				preVerifyInfo.setStartTime(System.currentTimeMillis());
				break;
			case VERIFY:
				verifyInfo.setSubStepName("init");
				verifyInfo.setStartTime(System.currentTimeMillis());
				break;
			case AUTHPAGE:
				authPageInfo.setSubStepName("init");
				authPageInfo.setStartTime(System.currentTimeMillis());
				break;
		}
	}
}
