/*
 * Holds a fixed, read-only set of Android application package names, together with an integer
 * revision number for that set. Nothing here is computed at run time: the object is initialised
 * once, on first access, and both members are plain values for other code to read. Membership in
 * the set is an exact, case-sensitive string match. A lookup hits only for the identical
 * identifier, never for a prefix, a suffix or a related package that shares part of the name.
 */
package com.belvetec.ang.vix

/**
 * As a Kotlin object this is a single instance, created lazily under the JVM's
 * class-initialisation lock. The set below is therefore built once per class loader, and every
 * reader sees the same instance. There is no constructor to call and no state that changes after
 * initialisation.
 */
object RuSensitiveApps {

  /**
   * A compile-time constant, so Kotlin code that reads it gets the value inlined where it is used
   * rather than looked up here. Nothing in this object ties the number to the contents of the set.
   * Adding or removing a package name leaves it unchanged unless it is edited as well, so code
   * comparing a stored revision with this one sees a change only when both are updated together.
   */
  const val BASELINE_VERSION = 4

  /**
   * setOf keeps declaration order when iterating and silently drops any repeated string, so a
   * duplicated name changes neither the size nor the result of a lookup. contains is a hash lookup
   * whose cost does not grow with the list. The blank lines only group entries visually and have
   * no effect on the set. Entries do not share one top-level prefix, and some differ only by a
   * trailing segment. Each variant that should match must be listed as its own string, because
   * adding a parent name does not cover its children.
   */
  val BASELINE: Set<String> = setOf(
    "ru.sberbankmobile",
    "com.idamob.tinkoff.android",
    "ru.alfabank.mobile.android",
    "ru.vtb24.mobilebanking.android",
    "ru.raiffeisennews",
    "ru.gazprombank.android.mobilebank.app",
    "ru.letobank.Prometheus",
    "ru.rshb.dbo",
    "ru.mts.bank",
    "ru.sovcomcard.halva.v1",
    "ru.rosbank.android",
    "ru.bankuralsib.mb.android",
    "ru.akbars.mobile",
    "ru.openbank.fin.app",
    "ru.homecredit.mycredit",
    "ru.otpbank.mobile",

    "ru.alfadirect.app",
    "ru.alfacapital.lk",
    "ru.tinkoff.investing",
    "ru.sber.investor",
    "ru.sberbank.investor",
    "ru.broker.my",
    "ru.finam.octopus",
    "ru.finam.terminal",
    "ru.finam.portal",
    "ru.vtb.invest",
    
    "ru.nspk.mirpay",
    "ru.yoo.money",
    
    "ru.ozon.app.android",
    "com.wildberries.ru",
    "com.avito.android",
    "com.lamoda.lite",
    "ru.yandex.market",
    "ru.perekrestok.app",
    "ru.pyaterochka.app.browser",
    "ru.vkusvill",
    "ru.megamarket.marketplace",
    "ru.vk.store",
    "ru.sbcs.store",
    "com.allgoritm.youla",
    "com.ru.dixy",
    "club.chizhik",
    "ru.reksoft.okey",
    "www.metro.com",
    "com.iamkatrechko.avitonotify",
    "ru.pyaterochka.app",
    "ru.sportmaster.app",
    "ru.dns.shop.android",
    "ru.filit.mvideo.b2c",
    "ru.mvm.eldo",
    "ru.citilink",
    "ru.leroymerlin.mobile",
    "ru.askonaapp.android",
    "ru.detmir.dmbonus",
    "com.notissimus.allinstruments.android",
    
    "com.gpn.azs",
    "ru.pichesky.rosneft",
    "com.bashneft.azs",
    "ru.sitesoft.bashneft",
    "ru.tatneft.gasstations",
    "centrida.neftmagistral",
    "ru.yandex.mobile.gasstations",
    
    "ru.mts.mymts",
    "ru.megafon.mlk",
    "ru.beeline.services",
    "ru.tele2.mytele2",
    "ru.yota.android",
    
    "ru.yandex.taxi",
    "ru.yandex.yandexmaps",
    "ru.dublgis.dgismobile",
    "ru.mos.helper",
    "ru.rostel",
    "ru.gosuslugi.auto",
    "ru.mos.app",
    "ru.fns.lkfl",
    "com.gnivts.selfemployed",
    "com.programmisty.emiasapp",
    "ru.gosuslugi.pos",
    "ru.gosuslugi.school",
    "ru.rtlabs.mobile.ebs.gosuslugi.android",
    
    "ru.apteka",
    "ru.rigla.client.android",
    "ru.getpharma.eapteka",
    "com.platfomni.gorzdrav",
    "ru.zdravcity.app",
    
    "ru.sogaz.app",
    "ru.ingos.ingomobile",
    "ru.reso.app",
    "ru.sberins.insureapp.android",
    
    "ru.rzd.pass",
    "ru.aeroflot",
    "ru.s7tl.app",
    
    "ru.kinopoisk",
    "ru.kinopoisk.tv",
    "ru.rutube.app",
    "gpm.tnt_premier",
    "ru.mobileup.channelone",
    "ru.ivi.client",
    "ru.more.play",
    "ru.zen.android",
    
    "com.vkontakte.android",
    "ru.ok.android",
    "com.vk.im",
    "com.vk.vkvideo",
    "com.uma.musicvk",
    "ru.yandex.music",
    "ru.oneme.app",
    "ru.zlodan.sova",
    "ru.sferum.android",
    "ru.ok.messages",
    "com.twinby.app",
    "com.icq.mobile.client",
    
    "ru.yandex.searchplugin",
    "com.yandex.browser",
    
    "ru.hh.android",
    "ru.cian.main",
    "ru.mail.mailapp",
    "ru.foodfox.client",
    "ru.yandex.mail",
    "com.apegroup.mcdonaldsrussia",
    "ru.domclick.mortgage",
    "com.yandex.lavka",
    "com.deliveryclub",
    "ru.dodopizza.app",
    "ru.instamart",
    "ru.tander.magnit",
    "com.icemobile.lenta.prod",
    "ru.myauchan.droid",

    "com.yandex.mobile.drive",
    "com.carshering",
    "ru.belkacar.belkacar",
    "youdrive.today",

    "ru.sigma.gisgkh",
    "ru.domopult.mosobleirc.android",
    "ru.tii.lkcomu",
    "com.docdoc.docdoc",
    "ru.yandex.med",
    "ru.mes.dnevnik",
    "ru.mes.dnevnik.fgis",

    "ru.ostrovok.android",
    "ru.yandex.travel",
    "com.onetwotrip.onetwotrip",
    "ru.tutu.tutu_emp",
    "com.anywayanyday.android",
    "com.appkode.pobeda.aero",

    "ru.auto.ara",
    "ru.farpost.dromfilter",
    "ru.drom.baza.android.app",
    "ru.mosparking.appnew",
    "ru.mosgorpass",
    "by.advasoft.android.troika.app",

    "ru.sberbank_sbbol",
    "ru.tinkoff.sme",

    "modulbank.ru.app",
    "com.olimpbk.app.bet",
    "ru.bkfon",
    "games.lotto.stoloto",
    "com.national.lottery",

    "goldapple.ru.goldapple.customers",
    "ru.yandex.mobile.afisha",
    "ru.kassir",
    "ru.tinkoff.mvno",

    "ru.rt.video.app.mobile",
    "com.dartit.RTcabinet",
    "ru.sberbank.spasibo",
    "com.logistic.sdek",

    "ru.sovcombank.postamats",
    "ru.hoff.app",
    "com.salute.smarthome.prod",
    "com.octopod.russianpost.client.android",

    "ru.lewis.dbo",
    "ru.mts.pay",

    "com.fitstars.home",
    "ru.binaryblitz.fitmost",
    "skyeng.words.prod",
    "ru.geekbrains",
    "ru.handh.petrovich",
    "ru.maxidom.ecomm",
    "ru.kari.android",
    "ru.rivegauche.app",
    "ru.dochkisinochki.android",
    "com.kontur_elba",
    "ru.amediateka",

    "com.uip.gosuslugi2",
    "com.fls.gosuslugispb",
    "ru.altarix.mos.pgu",
    "ru.gosuslugi.culture",
    "ru.tatarstan",
    "ru.rostel.hmao",
    "ru.nnov.gu.test.twa",
    "ru.it.mobile.gosuslugi24",
    "ru.pkd.gosuslugi",

    "ru.autodoc.autodocapp",

    "ru.magnit.cosmetic",

    "ru.groupon",
    "com.biglion",

    "com.svector.moex_brief",
    "ru.mw",
    "com.webmoney.my",

    "com.rt.mobile.english",
    "ru.ria.ria",
    "ru.rambler.lenta",
    "ru.rbc.newsline",

    "ru.yandex.disk",
    "ru.mail.cloud",
    "ru.gibdd_pay.gibdd",
    "ru.rosfines.android",

    "ru.autoins.mobile.osagohelper",
    "com.ru.autoins",

    "com.bcs.mobile",
    "ru.psb.invest",
    "ru.aton.broker",
    "ru.alfastrah.app",

    "ru.tcsbank.insurance",
    "ru.rgs.app",

    "ru.rtlabs.ebs.signapp",

    "ru.fssp.android",
    "ru.gibdd.go",
    "ru.rsa.osago",
    "ru.rossiya.app",
    "ru.u6airlines.app",
    "com.smartavia.android",

    "ru.mts.mtstv",
    "ru.startv.android",
    "com.trikolortv.android",

    "sinet.startup.inDriver",
    "ru.maximtaxi.client",

    "ru.uchi.androidapp",
    "com.yaklass.android",
    "org.stepic.droid",
    "ru.litres.android",

    "com.alibaba.aliexpresshd",
    "com.xbet.client1",
    "com.ligastavok.app",
    "ru.winline.app",
    "ru.betboom.bets",
    "ru.mos.metro",

    "com.koshelek.android",
    "ru.x5.club",

    "com.tenchat.app",
    "ru.gpmrt.yappy",

    "ru.aviasales",

    "com.vk.browser",
    "ru.mail.search.electroscope",
  )
}
