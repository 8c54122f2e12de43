package com.belvetec.ang.vix

import androidx.annotation.StringRes
import com.belvetec.ang.R

/**
 * Curated human-readable labels for VIX package categories.
 */
object VixCategoryLabels {

    /** Category metadata.  Order in [CATEGORIES] is the screen render order. */
    data class Category(
        val id: Int,
        @StringRes val titleResId: Int,
        val packages: List<Pair<String, String>>,  // (packageId, label)
    )

    /** Default expanded category ids.  Category 9 (search) stays collapsed
     *  by default. */
    val DEFAULT_EXPANDED_IDS: Set<Int> = setOf(8, 1, 10, 3)

    /** Category render order (top to bottom). */
    val CATEGORIES: List<Category> = listOf(
        Category(
            id = 8,
            titleResId = R.string.vix_cat_social,
            packages = listOf(
                "com.vkontakte.android"            to "ВКонтакте",
                "ru.ok.android"                    to "Одноклассники",
                "com.vk.im"                        to "VK Мессенджер",
                "ru.oneme.app"                     to "MAX",
                "ru.zlodan.sova"                   to "Sova",
                "ru.sferum.android"                to "Сферум",
                "ru.ok.messages"                   to "TamTam",
                "com.twinby.app"                   to "Twinby",
                "com.icq.mobile.client"            to "ICQ New",
                "com.tenchat.app"                  to "TenChat",
            ),
        ),
        Category(
            id = 1,
            titleResId = R.string.vix_cat_banks,
            packages = listOf(
                "ru.sberbankmobile"                to "СберБанк",
                "com.idamob.tinkoff.android"       to "Т-Банк",
                "ru.alfabank.mobile.android"       to "Альфа-Банк",
                "ru.vtb24.mobilebanking.android"   to "ВТБ Онлайн",
                "ru.raiffeisennews"                to "Райффайзен",
                "ru.gazprombank.android.mobilebank.app" to "Газпромбанк",
                "ru.letobank.Prometheus"           to "Почта Банк",
                "ru.rshb.dbo"                      to "Россельхозбанк",
                "ru.mts.bank"                      to "МТС Банк",
                "ru.sovcomcard.halva.v1"           to "Совкомбанк (Халва)",
                "ru.rosbank.android"               to "Росбанк",
                "ru.bankuralsib.mb.android"        to "Уралсиб",
                "ru.akbars.mobile"                 to "Ак Барс",
                "ru.openbank.fin.app"              to "Открытие",
                "ru.homecredit.mycredit"           to "Хоум Кредит",
                "ru.otpbank.mobile"                to "ОТП Банк",
                "ru.alfadirect.app"                to "Альфа-Директ",
                "ru.alfacapital.lk"                to "Альфа-Капитал",
                "ru.tinkoff.investing"             to "Т-Инвестиции",
                "ru.sber.investor"                 to "Сбер Инвестор",
                "ru.sberbank.investor"             to "Сбер Инвестор v2",
                "ru.broker.my"                     to "БКС Мир Инвестиций",
                "ru.finam.octopus"                 to "Финам Octopus",
                "ru.finam.terminal"                to "Финам Терминал",
                "ru.finam.portal"                  to "Финам Портал",
                "ru.vtb.invest"                    to "ВТБ Инвестиции",
                "com.bcs.mobile"                   to "БКС Мир Инвестиций",
                "ru.psb.invest"                    to "ПСБ Инвестиции",
                "ru.aton.broker"                   to "АТОН Инвестиции",
                "com.svector.moex_brief"           to "Мосбиржа.Сводка",
                "ru.sberbank_sbbol"                to "СберБизнес",
                "ru.tinkoff.sme"                   to "Т-Бизнес",
                "modulbank.ru.app"                 to "Модульбанк",
            ),
        ),
        Category(
            id = 10,
            titleResId = R.string.vix_cat_gov,
            packages = listOf(
                "ru.rostel"                        to "Госуслуги",
                "ru.gosuslugi.auto"                to "Госуслуги.Авто",
                "ru.mos.app"                       to "Моя Москва",
                "ru.fns.lkfl"                      to "ЛК Налогоплательщика ФЛ",
                "com.gnivts.selfemployed"          to "Мой Налог",
                "com.programmisty.emiasapp"        to "ЕМИАС Москва",
                "ru.gosuslugi.pos"                 to "Госуслуги Решаем вместе",
                "ru.gosuslugi.school"              to "Госуслуги Моя Школа",
                "ru.rtlabs.mobile.ebs.gosuslugi.android" to "Госуслуги Биометрия",
                "ru.sigma.gisgkh"                  to "Госуслуги Дом",
                "com.uip.gosuslugi2"               to "Услуги РТ (Татарстан)",
                "com.fls.gosuslugispb"             to "Госуслуги СПб",
                "ru.altarix.mos.pgu"               to "Госуслуги Москвы",
                "ru.gosuslugi.culture"             to "Госуслуги Культура",
                "ru.tatarstan"                     to "Услуги РТ 2.0",
                "ru.rostel.hmao"                   to "Госуслуги Моя Югра (ХМАО)",
                "ru.nnov.gu.test.twa"              to "Госуслуги Нижегородская обл.",
                "ru.it.mobile.gosuslugi24"         to "Госуслуги Красноярский край",
                "ru.pkd.gosuslugi"                 to "Госуслуги Ставрополь",
                "ru.rtlabs.ebs.signapp"            to "Госключ",
                "ru.fssp.android"                  to "ФССП",
                "ru.gibdd.go"                      to "Госуслуги.Дороги",
            ),
        ),
        Category(
            id = 3,
            titleResId = R.string.vix_cat_marketplaces,
            packages = listOf(
                "ru.ozon.app.android"              to "Ozon",
                "com.wildberries.ru"               to "Wildberries",
                "com.avito.android"                to "Авито",
                "com.lamoda.lite"                  to "Lamoda",
                "ru.yandex.market"                 to "Яндекс Маркет",
                "ru.perekrestok.app"               to "Перекрёсток",
                "ru.pyaterochka.app.browser"       to "Пятёрочка (web)",
                "ru.vkusvill"                      to "ВкусВилл",
                "ru.megamarket.marketplace"        to "МегаМаркет",
                "ru.vk.store"                      to "RuStore",
                "com.allgoritm.youla"              to "Юла",
                "com.ru.dixy"                      to "Дикси",
                "club.chizhik"                     to "Чижик (X5)",
                "ru.reksoft.okey"                  to "О'КЕЙ",
                "www.metro.com"                    to "METRO",
                "com.iamkatrechko.avitonotify"     to "Avito автопоиск",
                "ru.pyaterochka.app"               to "Пятёрочка",
                "com.alibaba.aliexpresshd"         to "AliExpress",
                "ru.sportmaster.app"               to "Спортмастер",
                "ru.dns.shop.android"              to "ДНС",
                "ru.filit.mvideo.b2c"              to "М.Видео",
                "ru.mvm.eldo"                      to "Эльдорадо",
                "ru.citilink"                      to "Ситилинк",
                "ru.leroymerlin.mobile"            to "Леман ПРО",
                "ru.askonaapp.android"             to "Аскона",
                "ru.detmir.dmbonus"                to "Детский мир",
                "com.notissimus.allinstruments.android" to "ВсеИнструменты.ру",
                "goldapple.ru.goldapple.customers" to "Золотое Яблоко",
                "ru.kari.android"                  to "Kari",
                "ru.rivegauche.app"                to "Рив Гош",
                "ru.dochkisinochki.android"        to "Дочки-Сыночки",
                "ru.magnit.cosmetic"               to "Магнит Косметик",
                "ru.groupon"                       to "FRENDI",
                "com.biglion"                      to "Biglion",
                "ru.hoff.app"                      to "Hoff",
                "ru.handh.petrovich"               to "Петрович",
                "ru.maxidom.ecomm"                 to "Максидом",
                "ru.autodoc.autodocapp"            to "Автодок",
            ),
        ),
        Category(
            id = 2,
            titleResId = R.string.vix_cat_payments,
            packages = listOf(
                "ru.nspk.mirpay"                   to "MirPay",
                "ru.yoo.money"                     to "ЮMoney",
                "ru.lewis.dbo"                     to "МТС Деньги",
                "ru.mts.pay"                       to "МТС PAY",
                "ru.mw"                            to "QIWI Кошелёк",
                "com.webmoney.my"                  to "WebMoney Keeper",
                "ru.sberbank.spasibo"              to "СберСпасибо",
                "com.koshelek.android"             to "Кошелёк (карты лояльности)",
                "ru.x5.club"                       to "Х5 Клуб",
                "ru.sovcombank.postamats"          to "Почтоматы Халва",
            ),
        ),
        Category(
            id = 4,
            titleResId = R.string.vix_cat_food,
            packages = listOf(
                "ru.foodfox.client"                to "Яндекс Еда",
                "com.yandex.lavka"                 to "Яндекс Лавка",
                "com.deliveryclub"                 to "Маркет Деливери",
                "ru.dodopizza.app"                 to "Додо Пицца",
                "ru.instamart"                     to "Купер",
                "ru.tander.magnit"                 to "Магнит",
                "com.icemobile.lenta.prod"         to "Лента",
                "ru.myauchan.droid"                to "Мой АШАН",
                "com.apegroup.mcdonaldsrussia"     to "Вкусно и точка",
                "ru.sbcs.store"                    to "Самокат",
            ),
        ),
        Category(
            id = 5,
            titleResId = R.string.vix_cat_transport,
            packages = listOf(
                "ru.yandex.taxi"                   to "Яндекс Go",
                "ru.yandex.yandexmaps"             to "Яндекс Карты",
                "ru.dublgis.dgismobile"            to "2ГИС",
                "ru.mos.helper"                    to "Помощник Москвы",
                "sinet.startup.inDriver"           to "inDriver",
                "ru.maximtaxi.client"              to "Maxim",
                "com.yandex.mobile.drive"          to "Яндекс Драйв",
                "com.carshering"                   to "Делимобиль",
                "ru.belkacar.belkacar"             to "BelkaCar",
                "youdrive.today"                   to "Ситидрайв",
                "ru.mosparking.appnew"             to "Парковки Москвы",
                "ru.mosgorpass"                    to "Московский транспорт",
                "by.advasoft.android.troika.app"   to "Тройка",
                "ru.mos.metro"                     to "Метро Москвы",
                "com.gpn.azs"                      to "ГПН АЗС",
                "ru.pichesky.rosneft"              to "Роснефть",
                "com.bashneft.azs"                 to "Башнефть",
                "ru.sitesoft.bashneft"             to "Башнефть (alt)",
                "ru.tatneft.gasstations"           to "Татнефть",
                "centrida.neftmagistral"           to "Нефтьмагистраль",
                "ru.yandex.mobile.gasstations"     to "Яндекс Заправки",
                "ru.auto.ara"                      to "Авто.ру",
                "ru.farpost.dromfilter"            to "Дром Авто",
                "ru.drom.baza.android.app"         to "Дром База",
            ),
        ),
        Category(
            id = 6,
            titleResId = R.string.vix_cat_travel,
            packages = listOf(
                "ru.rzd.pass"                      to "РЖД Пассажирам",
                "ru.aeroflot"                      to "Аэрофлот",
                "ru.s7tl.app"                      to "S7 Airlines",
                "ru.rossiya.app"                   to "Россия (а/к)",
                "ru.u6airlines.app"                to "Уральские а/л",
                "com.smartavia.android"            to "Smartavia",
                "com.appkode.pobeda.aero"          to "Победа",
                "ru.ostrovok.android"              to "Ostrovok",
                "ru.yandex.travel"                 to "Яндекс Путешествия",
                "com.onetwotrip.onetwotrip"        to "OneTwoTrip",
                "ru.tutu.tutu_emp"                 to "Туту.ру",
                "com.anywayanyday.android"         to "Anywayanyday",
                "ru.aviasales"                     to "Aviasales",
            ),
        ),
        Category(
            id = 7,
            titleResId = R.string.vix_cat_telecom,
            packages = listOf(
                "ru.mts.mymts"                     to "Мой МТС",
                "ru.megafon.mlk"                   to "Мой МегаФон",
                "ru.beeline.services"              to "Билайн",
                "ru.tele2.mytele2"                 to "Мой Tele2",
                "ru.yota.android"                  to "Yota",
                "ru.tinkoff.mvno"                  to "Т-Мобайл",
                "ru.rt.video.app.mobile"           to "Wink (Ростелеком)",
                "com.dartit.RTcabinet"             to "Мой Ростелеком",
                "com.trikolortv.android"           to "Триколор Кино и ТВ",
                "ru.kinopoisk"                     to "Кинопоиск",
                "ru.kinopoisk.tv"                  to "Кинопоиск ТВ",
                "ru.rutube.app"                    to "Rutube",
                "gpm.tnt_premier"                  to "Premier (ТНТ)",
                "ru.mobileup.channelone"           to "Первый канал",
                "ru.ivi.client"                    to "IVI",
                "ru.more.play"                     to "Okko",
                "ru.zen.android"                   to "Дзен",
                "ru.mts.mtstv"                     to "KION",
                "ru.startv.android"                to "START",
                "ru.amediateka"                    to "Amediateka",
                "com.vk.vkvideo"                   to "VK Видео",
                "ru.gpmrt.yappy"                   to "Yappy",
                "com.uma.musicvk"                  to "VK Музыка",
                "ru.yandex.music"                  to "Яндекс Музыка",
            ),
        ),
        Category(
            id = 9,
            titleResId = R.string.vix_cat_search,
            packages = listOf(
                "ru.yandex.searchplugin"           to "Яндекс (поиск)",
                "com.yandex.browser"               to "Яндекс Браузер",
                "ru.mail.mailapp"                  to "Mail.ru",
                "ru.yandex.mail"                   to "Почта Яндекс",
                "ru.yandex.disk"                   to "Яндекс Диск",
                "ru.mail.cloud"                    to "Mail.ru Облако",
                "com.vk.browser"                   to "VK Браузер",
                "ru.mail.search.electroscope"      to "Atom",
            ),
        ),
        Category(
            id = 11,
            titleResId = R.string.vix_cat_insurance,
            packages = listOf(
                "ru.sogaz.app"                     to "СОГАЗ",
                "ru.ingos.ingomobile"              to "Ингосстрах",
                "ru.reso.app"                      to "РЕСО",
                "ru.sberins.insureapp.android"     to "СберСтрахование",
                "ru.alfastrah.app"                 to "АльфаСтрахование",
                "ru.tcsbank.insurance"             to "Т-Страхование",
                "ru.rgs.app"                       to "Росгосстрах",
                "ru.gibdd_pay.gibdd"               to "Штрафы ПДД + ОСАГО",
                "ru.rosfines.android"              to "РосШтрафы",
                "ru.autoins.mobile.osagohelper"    to "Помощник ОСАГО",
                "com.ru.autoins"                   to "ДТП Европротокол",
                "ru.rsa.osago"                     to "РСА — е-ОСАГО",
            ),
        ),
        Category(
            id = 12,
            titleResId = R.string.vix_cat_other,
            packages = listOf(
                "ru.apteka"                        to "Аптека.ру",
                "ru.rigla.client.android"          to "Ригла",
                "ru.getpharma.eapteka"             to "ЕАПТЕКА",
                "com.platfomni.gorzdrav"           to "Горздрав",
                "ru.zdravcity.app"                 to "Здравсити",
                "com.docdoc.docdoc"                to "СберЗдоровье",
                "ru.yandex.med"                    to "Яндекс Здоровье",
                "ru.mes.dnevnik"                   to "Дневник МЭШ",
                "ru.mes.dnevnik.fgis"              to "Моя школа Дневник",
                "skyeng.words.prod"                to "Skyeng",
                "ru.geekbrains"                    to "GeekBrains",
                "ru.uchi.androidapp"               to "Учи.ру",
                "com.yaklass.android"              to "ЯКласс",
                "org.stepic.droid"                 to "Stepik",
                "ru.litres.android"                to "Литрес",
                "com.olimpbk.app.bet"              to "Олимп Бет",
                "ru.bkfon"                         to "Фонбет",
                "games.lotto.stoloto"              to "Столото",
                "com.national.lottery"             to "Национальная Лотерея",
                "com.xbet.client1"                 to "1xBet",
                "com.ligastavok.app"               to "Лига Ставок",
                "ru.winline.app"                   to "Винлайн",
                "ru.betboom.bets"                  to "BetBoom",
                "com.rt.mobile.english"            to "RT News",
                "ru.ria.ria"                       to "РИА Новости",
                "ru.rambler.lenta"                 to "Lenta.ru",
                "ru.rbc.newsline"                  to "РБК Лента",
                "ru.hh.android"                    to "HeadHunter",
                "ru.cian.main"                     to "ЦИАН",
                "com.kontur_elba"                  to "Контур.Эльба",
                "ru.domopult.mosobleirc.android"   to "МосОблЕИРЦ",
                "ru.tii.lkcomu"                    to "Мой Мосэнергосбыт",
                "ru.domclick.mortgage"             to "ДомКлик",
                "com.salute.smarthome.prod"        to "Салют",
                "com.logistic.sdek"                to "CDEK",
                "com.octopod.russianpost.client.android" to "Почта России",
                "com.fitstars.home"                to "FitStars",
                "ru.binaryblitz.fitmost"           to "ФитМост",
                "ru.yandex.mobile.afisha"          to "Яндекс Афиша",
                "ru.kassir"                        to "KASSIR.RU",
            ),
        ),
    )

    /** Resolve a packageId to its human-readable label, or null if it is not
     *  listed in any category. */
    fun labelOf(pkg: String): String? {
        // Scans categories in render order, so the first category holding a package wins. If the
        // same package id is ever added to two categories, the label comes from the one listed
        // earlier in CATEGORIES, not from where it appears on screen later. Each call is a linear
        // pass over every entry, a few hundred in all. That is cheap for a single lookup, but a
        // caller labelling a whole installed-app list pays it once per app.
        for (cat in CATEGORIES) {
            // The pair is destructured as (packageId, label), following the tuple order in
            // Category.packages. Swapping the order in any `to` entry would make that entry match
            // on its label instead of its id.
            for ((id, label) in cat.packages) {
                // The comparison is exact and case-sensitive, with no trimming.
                // "ru.sberbankmobile" matches, but " ru.sberbankmobile" or "RU.SBERBANKMOBILE" do
                // not. Two different ids may share a label, such as "ru.broker.my" and
                // "com.bcs.mobile". Because of that, the label cannot be mapped back to a unique
                // package.
                if (id == pkg) return label
            }
        }
        // This is reached for any package not listed, including an empty string, since no listed
        // id is empty. Callers must supply their own fallback, such as the system app name or the
        // raw package id.
        return null
    }
}
