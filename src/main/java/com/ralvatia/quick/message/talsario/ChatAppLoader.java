/*
 * Finds which of a fixed list of messaging and social app packages are installed and hands them
 * back as ChatAppBean objects. loadApps starts a worker thread that checks each package with
 * isInstalled, in array order, and builds a bean for each installed one. The finished list is then
 * posted to mainHandler, which calls the caller's LoadCallback on the handler's thread. The worker
 * and the callback share only the result list, and the worker does not touch it after posting.
 */
package com.ralvatia.quick.message.talsario;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.ralvatia.quick.message.util.ChatAppBean;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class ChatAppLoader implements ChatAppCallbacks{

    /**
     * Candidate package names. Each installed one yields one bean, the delivered list keeps this
     * array's order, and adding a name here is enough for it to be checked.
     */
    private static final String[] knownPackages = {
            "com.google.android.apps.fireball",
            "im.allo",
            "com.google.android.apps.tachyon",
            "om.glidetalk.glideapp",
            "com.android.mms",
            "com.android.email",
            "com.android.sms",
            "com.sec.chaton",
            "com.google.android.gm",
            "com.jb.gosms",
            "com.jb.gosms.aemoji",
            "com.jb.gosmspro.theme.go",
            "com.jb.gosms.plugin.gochat",
            "com.google.android.talk",
            "com.facebook.katana",
            "com.facebook.orca",
            "com.google.android.apps.messaging",
            "com.whatsapp",
            "com.aleskovacic.messenger",
            "org.telegram.messenger",
            "com.snapchat.android",
            "com.woow.talk",
            "com.bsb.hike",
            "com.imo.android.imoim",
            "com.kakao.talk",
            "jp.naver.line.android",
            "com.yahoo.mobile.client.android.im",
            "com.nimbuzz",
            "kik.android",
            "com.instanza.baba",
            "com.sgiggle.production",
            "com.icq.mobile.client",
            "ru.mail",
            "org.telegram.messenger.erick",
            "com.bbm",
            "com.skype.raider",
            "com.viber.voip",
            "com.tencent.mm",
            "com.igg.android.linkmessenger",
            "com.calea.echo",
            "org.thoughtcrime.securesms",
            "com.truecaller.messenger",
            "ironroad.vms",
            "org.telegram.plus",
            "com.xiaomi.channel",
            "org.kontalk",
            "com.gmessenger.gmessenger",
            "com.invi.android",
            "org.getgemsmessenger.app",
            "com.halici.pyramid",
            "com.smartvia.match_chn",
            "ms.blabber.messenger",
            "de.shapeservices.impluslite",
            "com.clipdis.clipdisformessenger",
            "com.vapc.squre",
            "com.upwork.android",
            "dev.de.dpag.simsme",
            "com.path.paperboy",
            "im.fsn.messenger",
            "com.ansa.messenger",
            "com.reelmessenger",
            "com.turkcell.bip",
            "kr.co.tictocplus",
            "com.learnanything.classmessenger",
            "com.keechat.client",
            "com.appredeem.smugchat",
            "ch.threema.app",
            "com.invi.messenger",
            "com.viettel.mocha.app",
            "com.vipole.client",
            "com.zohib.android",
            "org.apache.android.xmpp",
            "com.me.xapp.product.xface",
            "com.hipchat",
            "com.getflow.messengeree",
            "com.fourtalk.im",
            "com.abewy.android.apps.klyph.messenger",
            "com.liquable.nemo",
            "sg.bigo",
            "lifeisbetteron.com",
            "com.jott.android.jottmessenger",
            "com.unearby.sayhi",
            "com.myyearbook.m",
            "com.jnj.mocospace.android",
            "net.lovoo.android",
            "com.badoo.mobile",
            "com.voyager.babble",
            "im.dasher",
            "com.gowiper.android",
            "com.moez.QKSMS",
            "com.hejjo.app",
            "com.omtech.uandme",
            "com.cyberlink.U",
            "ru.st1ng.vk",
            "com.chikka.gero",
            "com.textmeinc.textme",
            "free.text.sms",
            "com.mplusapp",
            "com.palringo.android",
            "co.inbox.messenger",
            "com.glidetalk.glideapp",
            "com.rounds.android",
            "com.catfiz",
            "air.com.bilye.b_messenger_lite",
            "com.voxofon",
            "com.oovoo",
            "com.tuenti.messenger",
            "com.litebig.messenger",
            "mic.messenger.im",
            "com.rokoroku.lolmessengerv2",
            "com.azarlive.android",
            "com.beetalk",
            "com.minus.android",
            "com.chopchat.mobile",
            "com.tencent.mobileqqi",
            "com.alibaba.android.rimet",
            "com.hellochat.android",
            "com.tencent.tim"
    };



    /**
     * A no-argument Handler binds to the Looper of the thread that creates the loader. The loader
     * must therefore be built on a thread with a Looper, normally the main thread, for callbacks
     * to run there; without a Looper, construction throws.
     */
    private Handler mainHandler = new Handler();

    /**
     * getPackageInfo with flags 0 throws NameNotFoundException for a package that is not
     * installed. The exception is caught, info stays null and false is returned, so a missing app
     * is not treated as an error.
     */
    private static boolean isInstalled(Context context, String pkgName) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info != null;
    }

    // Checks the known packages on a background thread and delivers the installed ones through the handler
    public void loadApps(Context context, final LoadCallback callback) {
        // Only a weak reference is captured, so the running thread does not by itself keep the
        // context from being collected; get() is called again for each package.
        final WeakReference<Context> contextRef = new WeakReference<Context>(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Created and filled only on the worker thread; an empty list is still delivered
                // when none of the packages is installed.
                final LinkedList<ChatAppBean> result = new LinkedList<ChatAppBean>();
                for (String pkgName : knownPackages) {
                    if (isInstalled(contextRef.get(), pkgName)) {
                        result.add(ChatAppBean.fromPackageName(contextRef.get(), pkgName));
                    }
                }

                // Posting moves the callback onto mainHandler's thread, so onAppsLoaded can touch
                // views. With two matching packages installed, the list holds two beans, ordered
                // as in knownPackages.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAppsLoaded(result);
                    }
                });
            }
        }).start();
    }
}
