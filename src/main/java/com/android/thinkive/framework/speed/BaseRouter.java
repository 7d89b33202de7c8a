/*
 * Chooses which server address a named config entry should use. It speed-tests the entry's
 * addresses on worker threads, orders the results by the entry's lbMode, and saves the chosen
 * address in preferences. route restores a saved choice; stationSpeedStart tests domains first and
 * falls back to the IP value list through ipStationSpeed, and each completed round hands an
 * ordered list to a SpeedResponseListener. stationSwitchStart takes such an ordered list, stores
 * its head, maps it onto paired servers by index and broadcasts the result inside the app.
 * cacheResponses keeps the last round's results so the two stationReallocate methods can reorder
 * them without testing again, and stationSpeedEndFlag is cleared when a test starts and set again
 * only by stationSwitchEnd.
 */
package com.android.thinkive.framework.speed;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.ThreadManager;
import com.android.thinkive.framework.config.AddressConfigBean;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.util.FormatUtil;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.android.thinkive.framework.util.RandomUtil;
import com.android.thinkive.framework.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Instance state is written both by callers and by test callbacks on worker threads. Each callback
 * is synchronized only on its own listener object, so two rounds started on one router write the
 * same cacheResponses and speedCount.
 */
public class BaseRouter implements IRoute {

    /**
     * 本地保存最优站点的key后缀
     */
    public static final String PRIORITY_KEY = "_PriorityValue";

    static final String VALID_KEY = "_ValidValues";
    /**
     * Starts as an empty SpeedOptions. addOptions replaces it and stationSwitchEnd clears it in
     * place, so a caller still holding the same options object sees it emptied.
     */
    protected SpeedOptions mSpeedOptions = new SpeedOptions();
    /**
     * Last address restored from preferences by route, with any time prefix already split off.
     */
    String priorityValue;
    /**
     * Text before @@ in the saved priority value; it keeps its previous value when the saved value
     * has no @@.
     */
    String timeFlagValue;
    /**
     * Results of the latest round, snapshot before sorting. They are in arrival order, or in
     * config order for lbMode 2, with the random or positional priorities already set in lbMode 0.
     * Only shallow copies are made, so these entries are the same objects listeners received.
     */
    ArrayList<SocketSpeedThread.SocketSpeedResponse> cacheResponses = new ArrayList<>();
    /**
     * True when idle. A non -1 test sets it to false, and only stationSwitchEnd sets it back,
     * which checkException also triggers on bad input.
     */
    protected boolean stationSpeedEndFlag = true;
    /**
     * 标识开启线程池，默认开关关闭
     */
    protected boolean isSpeedThreadPoolMode = false;

    public BaseRouter() {
        // Only the exact string true turns the pool on; any other value, including TRUE, leaves it
        // off. When it is on, every SocketSpeedThread is submitted to ThreadManager instead of
        // being started as its own thread.
        String speedThreadPoolMode = ConfigManager.getInstance().getSystemConfigValue("isSpeedThreadPoolMode", "false");
        isSpeedThreadPoolMode = "true".equals(speedThreadPoolMode);
    }

    @Override
    public BaseRouter addOptions(@NonNull SpeedOptions options) {
        // Returns this so configuration calls can be chained.
        mSpeedOptions = options;
        return this;
    }

    @Override
    public void route(AddressConfigBean addressConfigBean, SpeedResponseListener listener) {
        // Reading the saved value also refreshes timeFlagValue when the stored text carries a time
        // prefix.
        priorityValue = getDiskPriorityValue(addressConfigBean.getName());
        // Valid values are read here only for the log line below; nothing else in route uses them.
        String lastValidValues = PreferencesUtil.getString(JalvirexInitializer.getInstance().getContext(),
                addressConfigBean.getName() + VALID_KEY);
        Log.w(getClass().getSimpleName() + " " + addressConfigBean.getName() + " get " + PRIORITY_KEY + ": " + priorityValue);
        Log.w(getClass().getSimpleName() + " " + addressConfigBean.getName() + " get " + VALID_KEY + ": " + lastValidValues);
        // 如果本地保存的有最优节点则直接使用，如果没有则使用config的默认配置
        if (!TextUtils.isEmpty(priorityValue)) {
            addressConfigBean.setPriorityValue(priorityValue);
        }
    }

    /**
     * <p>读取本地保存的最优站点，带时间标记（时间@@地址）时拆分出时间标记</p>
     *
     * @return 最优站点地址
     */
    private String getDiskPriorityValue(String urlName) {
        // The key is urlName plus PRIORITY_KEY. The local variable shadows the field of the same
        // name, and route copies the return value into the field. Example: a stored T@@A sets
        // timeFlagValue to T and returns A, while a stored value without @@ is returned unchanged.
        String priorityValue = PreferencesUtil.getString(JalvirexInitializer.getInstance().getContext(),
                urlName + PRIORITY_KEY);
        if (!TextUtils.isEmpty(priorityValue) && priorityValue.contains("@@")) {
            // Only the first two pieces are used, so any text after a second @@ is dropped.
            String[] array = priorityValue.split("@@");
            timeFlagValue = array[0];
            priorityValue = array[1];
        }
        return priorityValue;
    }

    /**
     * 参数校验，参数异常时返回true
     */
    private boolean checkException(AddressConfigBean addressConfigBean) {
        // Starts as true so that both failing branches report an error; only a bean with at least
        // one value clears it.
        boolean hasException = true;
        if (addressConfigBean == null) {
            Log.w("addressConfigBean == null !!!");
            // Ending the round on bad input resets stationSpeedEndFlag and clears the options.
            // stationSwitchEnd does not read its argument, so a null bean passes through without
            // effect there.
            stationSwitchEnd(addressConfigBean);
        } else {
            ArrayList<String> urlValues = addressConfigBean.getValue();
            if (urlValues == null || urlValues.size() <= 0) {
                Log.w("urlValues is empty !!!");
                stationSwitchEnd(addressConfigBean);
            } else {
                hasException = false;
            }
        }
        return hasException;
    }

    /**
     * 其所有域名都无法连接需要重新排序
     */
    public void stationReallocateWithAllAvailable(AddressConfigBean addressConfigBean,
                                                  final SpeedResponseListener listener) {
        // Works only on cacheResponses from the last round. With an empty cache nothing is
        // delivered and the listener is never called.
        if (!checkException(addressConfigBean)) {
            if (cacheResponses != null && cacheResponses.size() > 0) {
                if (cacheResponses.size() == 1) {
                    // A single cached site is forced to 100 ms and priority 0, and the cache list
                    // itself, not a copy, goes to the listener.
                    SocketSpeedThread.SocketSpeedResponse speedResponse = cacheResponses.get(0);
                    speedResponse.spentMillis = 100;
                    speedResponse.priority = 0;
                    if (listener != null) listener.onResponseSpeedTime(cacheResponses);
                } else {
                    String lbMode = addressConfigBean.getLbMode();
                    // A switch on a String needs lbMode to be non-null; a null value throws
                    // NullPointerException here.
                    switch (lbMode) {
                        case "-1":// 外层有默认优先级，不需要重新排序
                            break;
                        case "0":// lbMode=0,随机选择模式 全冲>随机
                            // Each drawn index gets priority equal to its draw position, so the
                            // draw order becomes the sort order. Example: over A, B and C, all
                            // usable, draws of 2, 0 and 1 give C=0, A=1 and B=2, which sorts as C,
                            // A, B.
                            ArrayList<Integer> randomIndexList = RandomUtil
                                    .getRandomWithoutRepe(0, cacheResponses.size());
                            for (int i = 0; i < randomIndexList.size(); i++) {
                                SocketSpeedThread.SocketSpeedResponse enableResponse = cacheResponses
                                        .get(randomIndexList.get(i));
                                // Priority 10000 marks a failed test and 10001 a site that doesn't
                                // join selection; both are kept, so such sites still sort last. Only
                                // usable sites take the random positions.
                                if (enableResponse.priority != 10000 && enableResponse.priority != 10001) {
                                    enableResponse.priority = i;
                                }
                            }
                            break;
                        case "1":// lbMode=1,最快响应模式 全冲 没有随机
                            break;
                        case "2":// lbMode=2,顺序选择模式 全冲>顺序
                            // Usable sites get their position in the cache as priority. Example:
                            // A(5), B(10000), C(7) become A=0, B=10000, C=2 and sort as A, C, B.
                            for (int i = 0; i < cacheResponses.size(); i++) {
                                SocketSpeedThread.SocketSpeedResponse speedResponse = cacheResponses.get(i);
                                if (speedResponse.priority != 10000 && speedResponse.priority != 10001) {
                                    speedResponse.priority = i;
                                }
                            }
                            break;
                        case "3":// lbMode=3,最快响应，随机选择模式测试成功的站点
                            break;
                        case "4":// lbMode=4,最快响应，顺序选择模式测试成功的站点
                            break;
                        default:// 默认最快响应模式
                            break;
                    }
                    // Sorting a shallow copy leaves cacheResponses in its original order for the
                    // next reallocation. The priority changes above are still visible through both
                    // lists because they share the entries.
                    ArrayList<SocketSpeedThread.SocketSpeedResponse> sortResponses = (ArrayList<SocketSpeedThread.SocketSpeedResponse>) cacheResponses
                            .clone();
                    Collections.sort(sortResponses,
                            new Comparator<SocketSpeedThread.SocketSpeedResponse>() {
                                @Override
                                public int compare(SocketSpeedThread.SocketSpeedResponse o1,
                                                   SocketSpeedThread.SocketSpeedResponse o2) {
                                    // Ascending priority, so the 10000 and 10001 markers come
                                    // last; Collections.sort is stable, so ties keep their cache
                                    // order.
                                    return (int) (o1.priority - o2.priority);
                                }
                            });
                    if (listener != null) {
                        listener.onResponseSpeedTime(sortResponses);
                    }
                }
            }
        }
    }

    /**
     * 有测速成功的服务器需要重新排序
     */
    public void stationReallocateWithSpareAvailable(AddressConfigBean addressConfigBean,
                                                    final SpeedResponseListener listener) {
        // Same structure as the all-available reordering, except the site the bean currently uses
        // is pushed behind every other usable site.
        if (!checkException(addressConfigBean)) {
            if (cacheResponses != null && cacheResponses.size() > 0) {
                if (cacheResponses.size() == 1) {
                    SocketSpeedThread.SocketSpeedResponse speedResponse = cacheResponses.get(0);
                    speedResponse.spentMillis = 100;
                    speedResponse.priority = 0;
                    if (listener != null) {
                        listener.onResponseSpeedTime(cacheResponses);
                    }
                } else {
                    // 当前最优站点排到最后
                    String priorityAddress = addressConfigBean.getPriorityValue();
                    String lbMode = addressConfigBean.getLbMode();
                    switch (lbMode) {
                        case "-1":// 外层有默认优先级，不需要重新排序
                            break;
                        case "0":// lbMode=0,随机选择模式 全冲>随机
                            ArrayList<Integer> randomIndexList = RandomUtil
                                    .getRandomWithoutRepe(0, cacheResponses.size());
                            for (int i = 0; i < randomIndexList.size(); i++) {
                                SocketSpeedThread.SocketSpeedResponse enableResponse = cacheResponses
                                        .get(randomIndexList.get(i));
                                if (enableResponse.priority != 10000 && enableResponse.priority != 10001) {
                                    // equals is called on urlAddress, so every cached entry needs
                                    // a non-null address. Example: draws of 1, 0 and 2 over A, B
                                    // and C with B current give B=3, A=1 and C=2, sorted A, C, B.
                                    if (!enableResponse.urlAddress.equals(priorityAddress)) {
                                        enableResponse.priority = i;
                                    } else {
                                        // The list size is above every draw position but, for
                                        // lists shorter than 10000 entries, below both markers.
                                        // The current site therefore lands after the usable sites
                                        // and before the failed ones.
                                        enableResponse.priority = randomIndexList.size();
                                    }
                                }
                            }
                            break;
                        case "2":// lbMode=2,顺序选择模式 全冲>顺序
                            for (int i = 0; i < cacheResponses.size(); i++) {
                                SocketSpeedThread.SocketSpeedResponse speedResponse = cacheResponses.get(i);
                                if (speedResponse.priority != 10000 && speedResponse.priority != 10001) {
                                    if (!speedResponse.urlAddress.equals(priorityAddress)) {
                                        speedResponse.priority = i;
                                    } else {
                                        // Example: A, B and C with A current become A=3, B=1 and
                                        // C=2, sorted B, C, A.
                                        speedResponse.priority = cacheResponses.size();
                                    }
                                }
                            }
                            break;
                        case "1":// lbMode=1,最快响应模式
                        case "3":// lbMode=3,最快响应，随机选择模式测试成功的站点
                        case "4":// lbMode=4,最快响应，顺序选择模式测试成功的站点
                        default:// 默认最快响应模式
                            // These modes set no priorities, so the cache keeps the order the tests
                            // reported in; only the current site moves last.
                            for (SocketSpeedThread.SocketSpeedResponse speedResponse : cacheResponses) {
                                // Unlike the other branches, this loop also overwrites the 10000
                                // and 10001 markers. Failed sites therefore tie at 0 with usable
                                // ones, and only the current site moves back.
                                speedResponse.priority = speedResponse.urlAddress.equals(priorityAddress) ? cacheResponses.size() : 0;
                            }
                            break;
                    }
                    ArrayList<SocketSpeedThread.SocketSpeedResponse> sortResponses = (ArrayList<SocketSpeedThread.SocketSpeedResponse>) cacheResponses
                            .clone();
                    Collections.sort(sortResponses,
                            new Comparator<SocketSpeedThread.SocketSpeedResponse>() {
                                @Override
                                public int compare(SocketSpeedThread.SocketSpeedResponse o1,
                                                   SocketSpeedThread.SocketSpeedResponse o2) {
                                    return (int) (o1.priority - o2.priority);
                                }
                            });
                    if (listener != null) listener.onResponseSpeedTime(sortResponses);
                }
            }
        }
    }

    /**
     * 开始测速
     */
    void stationSpeedStart(AddressConfigBean addressConfigBean, boolean isExternalSpeed,
                           final SpeedResponseListener listener) {
        // The bean must be non-null because it is dereferenced before checkException runs. A -1
        // mode skips validation entirely.
        String lbMode = addressConfigBean.getLbMode();
        // 判断是否存在-1配置，如果存在-1设置则代表不测速，配置顺序即处理逻辑顺序
        if ("-1".equals(lbMode)) {
            // -1 builds one synthetic result per configured address, all at 100 ms and priority 0,
            // in config order. stationSpeedEndFlag and cacheResponses are left untouched, and a
            // null value list delivers nothing.
            ArrayList<SocketSpeedThread.SocketSpeedResponse> responses = new ArrayList<SocketSpeedThread.SocketSpeedResponse>();
            ArrayList<String> urlAddresss = addressConfigBean.getValue();
            if (urlAddresss != null) {
                for (int i = 0; i < urlAddresss.size(); i++) {
                    SocketSpeedThread.SocketSpeedResponse speedResponse = new SocketSpeedThread.SocketSpeedResponse();
                    speedResponse.urlAddress = urlAddresss.get(i);
                    speedResponse.spentMillis = 100;
                    speedResponse.priority = 0;
                    responses.add(speedResponse);
                }
                if (listener != null) {
                    listener.onResponseSpeedTime(responses);
                }
            }
        } else {
            // Cleared before validation; if validation fails, checkException sets it back to true
            // through stationSwitchEnd.
            stationSpeedEndFlag = false;
            if (!checkException(addressConfigBean)) {
                // External testing ignores domains and goes straight to the IP value list.
                if (isExternalSpeed) {
                    // 外网测速不需要域名测速，直接进入ip测速
                    ipStationSpeed(addressConfigBean, true, listener);
                } else {
                    // 处理内网域名模式测速策略
                    final ArrayList<String> domainList = addressConfigBean.getDomainList();
                    // A null or empty domain list falls through to IP testing at the bottom of
                    // this branch.
                    if (domainList != null && domainList.size() > 0) {
                        if (domainList.size() == 1) {
                            // 一个内网域名,测试后，不满足条件，内网域名根据ip列表进行测速
                            final ArrayList<String> ipList = addressConfigBean.getValue();
                            // The sole domain is tested first; the IP list is the same value list
                            // that checkException already required to be non-empty.
                            if (ipList != null && ipList.size() != 0) {
                                final ArrayList<SocketSpeedThread.SocketSpeedResponse> responses = new ArrayList<SocketSpeedThread.SocketSpeedResponse>();
                                // Expects a single callback, since only one domain thread runs. A
                                // success goes to the listener as a one-element list, and
                                // cacheResponses stays as the previous round left it.
                                SocketSpeedThread.SocketSpeedListener speedListener = new SocketSpeedThread.SocketSpeedListener() {

                                    @Override
                                    public synchronized void onSocketSpeedResponse(
                                            @NonNull SocketSpeedThread.SocketSpeedResponse speedResponse) {
                                        responses.add(speedResponse);
                                        // Manual mode counts only while the server uses manual
                                        // address mode and the bean has not marked the manual pick
                                        // as over. In that state a domain result is never
                                        // delivered and the IP list is always tested, which
                                        // supplies the full result list the manual search in
                                        // stationSwitchStart scans.
                                        boolean isManualMode;
                                        // 如果处于手工优选模式，需要看用户是否有手动选中
                                        if (SpeedHelper.isServerUseAddressManualMode(addressConfigBean.getName())
                                                && !addressConfigBean.isManualSelectPriorityValueOver()) {
                                            isManualMode = true;
                                        } else {
                                            isManualMode = false;
                                        }
                                        if (speedResponse.spentMillis == 10000L
                                                || speedResponse.spentMillis == 9999L
                                                || isManualMode) {
                                            // A timeout (10000 or 9999 ms) or a pending manual
                                            // pick starts a full IP round. That round then calls
                                            // the same listener with its own list. isExternalSpeed
                                            // is false on this path.
                                            ipStationSpeed(addressConfigBean, isExternalSpeed, listener);
                                        } else {
                                            if (listener != null) listener.onResponseSpeedTime(responses);
                                        }
                                    }
                                };
                                // The synchronized callback serializes results arriving from
                                // worker threads; each thread also receives the bean's lbMode.
                                for (String urlAddress : domainList) {
                                    SocketSpeedThread sst = new SocketSpeedThread(urlAddress, speedListener);
                                    sst.setLbMode(addressConfigBean.getLbMode());
                                    if (isSpeedThreadPoolMode) {
                                        ThreadManager.getInstance().submit(sst);
                                    } else {
                                        sst.start();
                                    }
                                }
                            } else {
                                // With no IP list, the domain becomes the priority without any
                                // test and the listener is not called.
                                addressConfigBean.setPriorityValue(domainList.get(0));
                            }
                        } else {
                            // 多个内网域名,先进行域名测速
                            final ArrayList<SocketSpeedThread.SocketSpeedResponse> responses = new ArrayList<SocketSpeedThread.SocketSpeedResponse>();
                            // Gathers one result per domain and acts only when the count reaches
                            // the domain count, so a thread that never reports leaves the round
                            // open. When listener is null, nothing is updated, not even
                            // cacheResponses.
                            SocketSpeedThread.SocketSpeedListener speedListener = new SocketSpeedThread.SocketSpeedListener() {

                                @Override
                                public synchronized void onSocketSpeedResponse(
                                        @NonNull SocketSpeedThread.SocketSpeedResponse speedResponse) {
                                    responses.add(speedResponse);
                                    if (responses.size() >= domainList.size()) {
                                        if (listener != null) {
                                            // The snapshot is taken before sorting, so the cache
                                            // keeps arrival order.
                                            cacheResponses = (ArrayList<SocketSpeedThread.SocketSpeedResponse>) responses
                                                    .clone();
                                            Collections.sort(responses,
                                                    new Comparator<SocketSpeedThread.SocketSpeedResponse>() {
                                                        @Override
                                                        public int compare(SocketSpeedThread.SocketSpeedResponse o1,
                                                                           SocketSpeedThread.SocketSpeedResponse o2) {
                                                            // Sites that join selection sort ahead of those that
                                                            // don't; within a group the lower spentMillis wins.
                                                            // Example: A at 50 ms joining, B at 30 ms not
                                                            // joining and C at 10000 ms joining sort as A, C, B.
                                                            int reValue = (int) (o1.spentMillis - o2.spentMillis);
                                                            if (o1.isJoinStationSelect && !o2.isJoinStationSelect) {
                                                                reValue = -1;
                                                            } else if (!o1.isJoinStationSelect && o2.isJoinStationSelect) {
                                                                reValue = 1;
                                                            }
                                                            return reValue;
                                                        }
                                                    });
                                            boolean isManualMode;
                                            // 如果处于手工优选模式，需要看用户是否有手动选中
                                            if (SpeedHelper.isServerUseAddressManualMode(addressConfigBean.getName())
                                                    && !addressConfigBean.isManualSelectPriorityValueOver()) {
                                                isManualMode = true;
                                            } else {
                                                isManualMode = false;
                                            }
                                            SocketSpeedThread.SocketSpeedResponse firstResponse = responses.get(0);
                                            // Joining sites sort first by time, so a timed-out
                                            // head means every joining domain timed out too. The
                                            // round then falls back to the IP list.
                                            if (firstResponse.spentMillis == 10000L
                                                    || firstResponse.spentMillis == 9999L
                                                    || isManualMode) {
                                                // 全部测速失败，需要进行域名切ip测速
                                                ipStationSpeed(addressConfigBean, isExternalSpeed, listener);
                                            } else {
                                                // 响应
                                                listener.onResponseSpeedTime(responses);
                                            }
                                        }
                                    }
                                }
                            };
                            for (String urlAddress : domainList) {
                                SocketSpeedThread sst = new SocketSpeedThread(urlAddress, speedListener);
                                sst.setLbMode(addressConfigBean.getLbMode());
                                if (isSpeedThreadPoolMode) {
                                    ThreadManager.getInstance().submit(sst);
                                } else {
                                    sst.start();
                                }
                            }
                        }
                    } else {
                        // 无内网域名，直接进行ip测速
                        ipStationSpeed(addressConfigBean, isExternalSpeed, listener);
                    }
                }
            }
        }
    }

    /**
     * Tests the bean's value list and delivers one ordered list per round, shaped by lbMode. With
     * more than one address, every address is tested and delivery waits until all have reported.
     * The value list is read without a null check, so the bean must be one that checkException
     * accepts.
     */
    private void ipStationSpeed(AddressConfigBean addressConfigBean, boolean isExternalSpeed, final SpeedResponseListener listener) {
        final ArrayList<SocketSpeedThread.SocketSpeedResponse> responses = new ArrayList<SocketSpeedThread.SocketSpeedResponse>();
        final ArrayList<String> urlValues = addressConfigBean.getValue();
        // A single address is actually tested only for external speed; internally it is reported
        // as 100 ms without any test.
        if (urlValues.size() == 1) {
            if (isExternalSpeed) {
                SocketSpeedThread.SocketSpeedListener externalListener = new SocketSpeedThread.SocketSpeedListener() {
                    @Override
                    public synchronized void onSocketSpeedResponse(@NonNull SocketSpeedThread.SocketSpeedResponse speedResponse) {
                        responses.add(speedResponse);
                        // Each callback replaces the cache, though with one thread there is one
                        // callback.
                        cacheResponses = (ArrayList<SocketSpeedThread.SocketSpeedResponse>) responses.clone();
                        if (listener != null) {
                            listener.onResponseSpeedTime(responses);
                        }
                    }
                };
                SocketSpeedThread sst = new SocketSpeedThread(urlValues.get(0), externalListener);
                sst.setLbMode(addressConfigBean.getLbMode());
                if (isSpeedThreadPoolMode) {
                    ThreadManager.getInstance().submit(sst);
                } else {
                    sst.start();
                }
            } else {
                // The synthetic result keeps the default priority and isJoinStationSelect of a new
                // SocketSpeedResponse. The cache is refreshed only when a listener is present.
                SocketSpeedThread.SocketSpeedResponse speedResponse = new SocketSpeedThread.SocketSpeedResponse();
                speedResponse.urlAddress = urlValues.get(0);
                speedResponse.spentMillis = 100;
                responses.add(speedResponse);
                if (listener != null) {
                    cacheResponses = (ArrayList<SocketSpeedThread.SocketSpeedResponse>) responses.clone();
                    listener.onResponseSpeedTime(responses);
                }
            }
        } else {
            String lbMode = addressConfigBean.getLbMode();
            // lbMode must be non-null here. Only 0 and 2 have their own branches; every other
            // value, including -1, takes the fastest-response path.
            switch (lbMode) {
                case "0":// lbMode=0,随机选择模式 全冲>随机
                    SocketSpeedThread.SocketSpeedListener randomListener = new SocketSpeedThread.SocketSpeedListener() {
                        @Override
                        public synchronized void onSocketSpeedResponse(@NonNull SocketSpeedThread.SocketSpeedResponse speedResponse) {
                            // Markers: 10001 for sites that don't join selection, 10000 for
                            // timeouts. A non-joining site keeps 10001 even if it also timed out,
                            // and usable sites keep the default priority until they are drawn.
                            if (!speedResponse.isJoinStationSelect) {// 不参与策略排序
                                speedResponse.priority = 10001;
                            } else if (speedResponse.spentMillis == 10000L
                                    || speedResponse.spentMillis == 9999L) {
                                speedResponse.priority = 10000;
                            }
                            responses.add(speedResponse);
                            if (responses.size() >= urlValues.size() && listener != null) {
                                // Example: A ok, B timed out, C ok, with draws 2, 0 and 1. C gets
                                // 0, A gets 1 and B keeps 10000, so the order is C, A, B. Random
                                // assignment happens only when a listener exists.
                                ArrayList<Integer> randomIndexList = RandomUtil
                                        .getRandomWithoutRepe(0, responses.size());
                                for (int i = 0; i < randomIndexList.size(); i++) {
                                    SocketSpeedThread.SocketSpeedResponse enableResponse = responses
                                            .get(randomIndexList.get(i));
                                    if (enableResponse.priority != 10000
                                            && enableResponse.priority != 10001) {
                                        enableResponse.priority = i;
                                    }
                                }
                                // The snapshot is taken after the random priorities are set, so a
                                // later reallocation starts from them.
                                cacheResponses = (ArrayList<SocketSpeedThread.SocketSpeedResponse>) responses
                                        .clone();
                                Collections.sort(responses,
                                        new Comparator<SocketSpeedThread.SocketSpeedResponse>() {
                                            @Override
                                            public int compare(SocketSpeedThread.SocketSpeedResponse o1,
                                                               SocketSpeedThread.SocketSpeedResponse o2) {
                                                return (int) (o1.priority - o2.priority);
                                            }
                                        });
                                listener.onResponseSpeedTime(responses);
                            }
                        }
                    };
                    // 当lbMode=0,随机选择模式需要测速全部再进行随机
                    for (String urlAddress : urlValues) {
                        SocketSpeedThread speedThread = new SocketSpeedThread(urlAddress, randomListener);
                        speedThread.setLbMode(addressConfigBean.getLbMode());
                        if (isSpeedThreadPoolMode) {
                            ThreadManager.getInstance().submit(speedThread);
                        } else {
                            speedThread.start();
                        }
                    }
                    break;
                case "2":// lbMode=2,顺序选择模式 全冲>顺序
                    // 将所有响应结果按顺序放到数组，然后根据结果进行排序处理
                    for (int i = 0; i < urlValues.size(); i++) {
                        // Placeholders are made in config order with priority equal to config
                        // index, so sorting restores config order among usable sites.
                        SocketSpeedThread.SocketSpeedResponse speedResponse = new SocketSpeedThread.SocketSpeedResponse();
                        speedResponse.urlAddress = urlValues.get(i);
                        speedResponse.priority = i;
                        responses.add(speedResponse);
                    }
                    final SocketSpeedThread.SocketSpeedListener sequenceListener = new SocketSpeedThread.SocketSpeedListener() {

                        @Override
                        public synchronized void onSocketSpeedResponse(@NonNull SocketSpeedThread.SocketSpeedResponse speedResponse) {
                            // Rebuilds the placeholders in config order if the list is found
                            // empty.
                            if (responses.size() == 0) {
                                if (urlValues != null) {
                                    for (int i = 0; i < urlValues.size(); i++) {
                                        SocketSpeedThread.SocketSpeedResponse initResponse = new SocketSpeedThread.SocketSpeedResponse();
                                        initResponse.urlAddress = urlValues.get(i);
                                        initResponse.priority = i;
                                        responses.add(initResponse);
                                    }
                                }
                            }
                            // Counts callbacks instead of list size, because the list already
                            // holds every address before any test starts.
                            speedCount++;
                            if (!speedResponse.isJoinStationSelect) {// 不参与策略排序
                                speedResponse.priority = 10001;
                            } else if (speedResponse.spentMillis == 10000L
                                    || speedResponse.spentMillis == 9999L) {
                                speedResponse.priority = 10000;
                            }
                            // A round completes only after as many callbacks as placeholders and
                            // with a listener present.
                            if (responses.size() > 0 && speedCount >= responses.size()
                                    && listener != null) {
                                // Looks for any entry still holding a real position rather than a
                                // marker.
                                boolean hasHeightPriority = false;
                                for (SocketSpeedThread.SocketSpeedResponse response : responses) {
                                    if (response.priority != 10000
                                            && response.priority != 10001) {
                                        hasHeightPriority = true;
                                    }
                                }
                                // 如果全部响应都是10000异常则设置优先级最前的为可用最后再排序
                                if (!hasHeightPriority) {
                                    // Example: three timeouts give A=0, B=10000 and C=10000, so A,
                                    // first in the list, still leads the delivered order.
                                    responses.get(0).priority = 0;
                                }
                                cacheResponses = (ArrayList<SocketSpeedThread.SocketSpeedResponse>) responses
                                        .clone();
                                Collections.sort(responses,
                                        new Comparator<SocketSpeedThread.SocketSpeedResponse>() {
                                            @Override
                                            public int compare(SocketSpeedThread.SocketSpeedResponse o1,
                                                               SocketSpeedThread.SocketSpeedResponse o2) {
                                                return (int) (o1.priority - o2.priority);
                                            }
                                        });
                                // Reset so that a later round on the same router counts from zero.
                                speedCount = 0;
                                listener.onResponseSpeedTime(responses);
                            }
                        }
                    };
                    for (SocketSpeedThread.SocketSpeedResponse response : responses) {
                        // Each thread gets its placeholder response together with the shared
                        // listener.
                        SocketSpeedThread sst = new SocketSpeedThread(response.urlAddress, response, sequenceListener);
                        sst.setLbMode(addressConfigBean.getLbMode());
                        if (isSpeedThreadPoolMode) {
                            ThreadManager.getInstance().submit(sst);
                        } else {
                            sst.start();
                        }
                    }
                    break;
                case "1":// lbMode=1,最快响应模式 全冲 没有随机
                case "3":// lbMode=3,最快响应，随机选择模式测试成功的站点
                case "4":// lbMode=4,最快响应，顺序选择模式测试成功的站点
                default:// 默认最快响应模式

                    // Collects results in arrival order. Once every address has reported, it
                    // snapshots the cache and sorts joining sites first, then by spentMillis.
                    // Modes 3 and 4 share this path; any random pick for them happens later in
                    // stationSwitchStart.
                    SocketSpeedThread.SocketSpeedListener sortListener = new SocketSpeedThread.SocketSpeedListener() {

                        @Override
                        public synchronized void onSocketSpeedResponse(@NonNull SocketSpeedThread.SocketSpeedResponse speedResponse) {
                            responses.add(speedResponse);
                            if (responses.size() >= urlValues.size()) {
                                if (listener != null) {
                                    cacheResponses = (ArrayList<SocketSpeedThread.SocketSpeedResponse>) responses
                                            .clone();
                                    Collections.sort(responses,
                                            new Comparator<SocketSpeedThread.SocketSpeedResponse>() {
                                                @Override
                                                public int compare(SocketSpeedThread.SocketSpeedResponse o1,
                                                                   SocketSpeedThread.SocketSpeedResponse o2) {
                                                    int reValue = (int) (o1.spentMillis - o2.spentMillis);
                                                    if (o1.isJoinStationSelect && !o2.isJoinStationSelect) {
                                                        reValue = -1;
                                                    } else if (!o1.isJoinStationSelect && o2.isJoinStationSelect) {
                                                        reValue = 1;
                                                    }
                                                    return reValue;
                                                }
                                            });
                                    listener.onResponseSpeedTime(responses);
                                }
                            }
                        }
                    };
                    for (String urlAddress : urlValues) {
                        SocketSpeedThread sst = new SocketSpeedThread(urlAddress, sortListener);
                        sst.setLbMode(addressConfigBean.getLbMode());
                        if (isSpeedThreadPoolMode) {
                            ThreadManager.getInstance().submit(sst);
                        } else {
                            sst.start();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Callback counter for the lbMode 2 round in ipStationSpeed. It is shared by every round on
     * this router and reset when a round completes.
     */
    private int speedCount = 0;

    /**
     * 站点切换
     *
     * @param latestResponses 所有测速结果排序
     */
    public void stationSwitchStart(
            @NonNull AddressConfigBean addressConfigBean,
            List<SocketSpeedThread.SocketSpeedResponse> latestResponses) {
        // A null or empty list skips choosing and saving, but the pairing and the broadcast below
        // still run with the bean's current priority.
        if (latestResponses != null && latestResponses.size() > 0) {
            // Removing the head changes the caller's list. The rest is what FormatUtil turns into
            // the saved valid-values string and what the manual search below scans.
            SocketSpeedThread.SocketSpeedResponse priorityResponse = latestResponses
                    .remove(0);
            String lastValidValues = FormatUtil.getSpeedValidAddressAndRemoveInvalid(latestResponses);
            PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(),
                    addressConfigBean.getName() + VALID_KEY, lastValidValues);
            // Strategy 1 saves the choice with a time prefix; any other value saves the bare
            // address.
            String routeStrategy = addressConfigBean.getRouteStrategy();
            String lbMode = addressConfigBean.getLbMode();
            // lbMode must be non-null. Values other than -1 through 4 save nothing and leave the
            // bean's priority as it was.
            switch (lbMode) {
                case "-1":
                    // -1 always stores the bare address, never the time-prefixed form.
                    PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(),
                            addressConfigBean.getName() + PRIORITY_KEY, priorityResponse.urlAddress);
                    addressConfigBean.setPriorityValue(priorityResponse.urlAddress);
                    addressConfigBean.setPrioritySpentMillis(priorityResponse.spentMillis);
                    addressConfigBean.setPriorityLevel(priorityResponse.priority);
                    break;
                case "0":// lbMode=0,随机选择模式 全冲>随机
                case "2":// lbMode=2,顺序选择模式 全冲>顺序
                    if ("1".equals(routeStrategy)) {
                        // Stores now@@address, which getDiskPriorityValue later splits into
                        // timeFlagValue and the address.
                        String saveStr = TimeUtils.getNowString() + "@@" + priorityResponse.urlAddress;
                        PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(),
                                addressConfigBean.getName() + PRIORITY_KEY, saveStr);
                    } else {
                        PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(),
                                addressConfigBean.getName() + PRIORITY_KEY, priorityResponse.urlAddress);
                    }
                    addressConfigBean.setPriorityValue(priorityResponse.urlAddress);
                    addressConfigBean.setPrioritySpentMillis(priorityResponse.spentMillis);
                    addressConfigBean.setPriorityLevel(priorityResponse.priority);
                    break;
                case "1":// lbMode=1,最快响应模式
                case "3":// lbMode=3,最快响应，随机选择模式测试成功的站点
                case "4":// lbMode=4,最快响应，顺序选择模式测试成功的站点
                    // With routing on, these modes keep the sorted head, the fastest joining site.
                    // Otherwise the head is put back and a site is drawn at random from the whole
                    // list.
                    if (addressConfigBean.isRoute()) {
                        if ("1".equals(routeStrategy)) {
                            String saveStr = TimeUtils.getNowString() + "@@" + priorityResponse.urlAddress;
                            PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(),
                                    addressConfigBean.getName() + PRIORITY_KEY, saveStr);
                        } else {
                            PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(),
                                    addressConfigBean.getName() + PRIORITY_KEY, priorityResponse.urlAddress);
                        }
                        addressConfigBean.setPriorityValue(priorityResponse.urlAddress);
                        addressConfigBean.setPrioritySpentMillis(priorityResponse.spentMillis);
                        addressConfigBean.setPriorityLevel(priorityResponse.priority);
                    } else {
                        // Appending restores the full set with the former head last, and selectPos
                        // indexes that full list. Example: head A removed from A, B, C leaves B,
                        // C, A, and a draw of 2 picks A.
                        latestResponses.add(priorityResponse);
                        int selectPos = RandomUtil.getRandom(latestResponses.size());
                        addressConfigBean.setPriorityValue(latestResponses.get(selectPos).urlAddress);
                        addressConfigBean.setPrioritySpentMillis(latestResponses.get(selectPos).spentMillis);
                        addressConfigBean.setPriorityLevel(latestResponses.get(selectPos).priority);
                        if ("1".equals(routeStrategy)) {
                            // The saved value is the drawn address, read back from the bean.
                            String saveStr = TimeUtils.getNowString() + "@@" + addressConfigBean.getPriorityValue();
                            PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(),
                                    addressConfigBean.getName() + PRIORITY_KEY, saveStr);
                        } else {
                            PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(),
                                    addressConfigBean.getName() + PRIORITY_KEY, addressConfigBean.getPriorityValue());
                        }
                    }
                    break;
                default:
                    break;
            }
            // 如果处于手工优选模式，则需要保留用户当前选中的站点
            if (SpeedHelper.isServerUseAddressManualMode(addressConfigBean.getName())
                    && !addressConfigBean.isManualSelectPriorityValueOver()) {
                // A manual pick overrides the choice above only when it is non-empty, differs from
                // the chosen site, appears among the remaining results and did not time out. The
                // search stops at the first match either way.
                String manualSelectPriorityValue = addressConfigBean.getManualSelectPriorityValue();
                if (!TextUtils.isEmpty(manualSelectPriorityValue)
                        && !manualSelectPriorityValue.equals(addressConfigBean.getPriorityValue())) {
                    for (SocketSpeedThread.SocketSpeedResponse response : latestResponses) {
                        if (manualSelectPriorityValue.equals(response.urlAddress)) {
                            if (response.spentMillis == 10000L
                                    || response.spentMillis == 9999L) {
                                // 如果用户所选站点当前已经down，则不能再选择
                            } else {
                                if ("1".equals(routeStrategy)) {
                                    String saveStr = TimeUtils.getNowString() + "@@" + response.urlAddress;
                                    PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(),
                                            addressConfigBean.getName() + PRIORITY_KEY, saveStr);
                                } else {
                                    PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(),
                                            addressConfigBean.getName() + PRIORITY_KEY, response.urlAddress);
                                }
                                addressConfigBean.setPriorityValue(response.urlAddress);
                                addressConfigBean.setPrioritySpentMillis(response.spentMillis);
                                addressConfigBean.setPriorityLevel(response.priority);
                            }
                            break;
                        }
                    }
                }
            }
        }

        /*
         * 行情服务器内外网地址走同样的测速策略情况下，根据外网测速结果判定内网结果
         */
        String refServerName = addressConfigBean.getRefServerName();
        if (!TextUtils.isEmpty(refServerName)) {
            // 如果是refServerName，对比arrValue与priorityValue,获取目标下标，根据下标再获取refServerName的value
            if (addressConfigBean.getValue().contains(addressConfigBean.getPriorityValue())) {
                int index = addressConfigBean.getValue().indexOf(addressConfigBean.getPriorityValue());
                AddressConfigBean refServerBean = ConfigManager.getInstance().getAddressConfigBean(refServerName);
                if (refServerBean != null) {
                    String refNewAddress = refServerBean.getValue().get(index);
                    ConfigManager.getInstance().setSocketPriorityValue(refServerName, refNewAddress, false);

                    // The referenced server gets its own broadcast here, besides the one for this
                    // bean at the end.
                    Intent intent = new Intent();
                    intent.putExtra("name", refServerName);
                    intent.putExtra("priorityValue", refNewAddress);
                    intent.setAction("com.android.thinkive.UPDATE_SOCKET_REF_ADDRESS");
                    LocalBroadcastManager.getInstance(JalvirexInitializer.getInstance().getContext()).sendBroadcast(intent);
                }
            }
        } else {
            // Without a ref name, the lookup runs the other way: any server that names this bean
            // as its ref gets the value at the same index, without a broadcast of its own.
            ArrayList<AddressConfigBean> list = ConfigManager.getInstance().getSocketAddressBean().getServerList();
            if (list != null) {
                for (AddressConfigBean bean : list) {
                    // 查询当前服务器与哪个服务器互为备用服务器，如果互备了，根据priorityValue下标，取互备服务器对应下标值，设置为priorityValue
                    if (addressConfigBean.getName().equals(bean.getRefServerName()) && addressConfigBean.getValue().contains(addressConfigBean.getPriorityValue())) {
                        int index = addressConfigBean.getValue().indexOf(addressConfigBean.getPriorityValue());
                        AddressConfigBean normalAddressBean = ConfigManager.getInstance().getAddressConfigBean(bean.getName());
                        // Relies on that server being found by name in ConfigManager and having a
                        // value at this index.
                        String normalNewAddress = normalAddressBean.getValue().get(index);
                        ConfigManager.getInstance().setSocketPriorityValue(bean.getName(), normalNewAddress, false);
                    }
                }
            }
        }

        // Always sent, even after an empty list, carrying this bean's name and current priority.
        // LocalBroadcastManager delivers it only inside this app process.
        Intent intent = new Intent();
        intent.putExtra("name", addressConfigBean.getName());
        intent.putExtra("priorityValue", addressConfigBean.getPriorityValue());
        intent.setAction("com.android.thinkive.UPDATE_SOCKET_REF_ADDRESS");
        LocalBroadcastManager.getInstance(JalvirexInitializer.getInstance().getContext()).sendBroadcast(intent);
        Log.d("Socket测速:URL_NAME:" + addressConfigBean.getName() + ",站点切换了（下次建立连接时生效）！最优站点：" + addressConfigBean.getPriorityValue());
    }

    /**
     * 站点切换结束
     */
    public void stationSwitchEnd(AddressConfigBean addressConfigBean) {
        // Only the end flag and the options change; cacheResponses is kept, so reallocation still
        // works after the round ends.
        stationSpeedEndFlag = true;
        // 清空测速配置
        if (mSpeedOptions != null) {
            mSpeedOptions.clear();
        }
    }
}
