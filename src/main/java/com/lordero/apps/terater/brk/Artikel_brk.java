/*
 * Holds the fixed content for a set of seven coffee articles as three parallel static arrays: a
 * title, an image resource and a body text for each one. The three arrays carry no link to one
 * another except position, so entry i of labelArtikel, fArtikel and isiArtikel together make up
 * one article. A reader should take the same index from all three and keep it in the range 0 to 6,
 * because each array has exactly seven elements. The class has no methods or state beyond these
 * constants, so the arrays are read directly through the class name.
 */
package com.lordero.apps.terater.brk;

import com.lordero.apps.terater.R;

/**
 * Has only static constants and no methods, so it is used through its static fields rather than
 * through instances. Its rule is that all three arrays keep the same length and the same order. If
 * an entry is added, removed or moved in one array, the same change has to be made in the other
 * two. Otherwise titles, images and texts pair up wrongly, or an index that is valid for one array
 * throws ArrayIndexOutOfBoundsException on a shorter one.
 */
public class Artikel_brk {

    /**
     * Article titles, one for each index, shown in the same order as the images in fArtikel and
     * the bodies in isiArtikel. For example, index 6 is "Sejarah BRK", so fArtikel[6] is
     * R.drawable.brk7 and isiArtikel[6] is the body that starts "Menggeliatnya pasar kopi
     * internasional". The final keyword fixes only the array reference. Any code that writes into
     * an element changes that title for every reader in the process.
     */
    public static final String[] labelArtikel = {
        "Sejarah Kopi Nusantara",
        "Riwayat Kopi",
        "Perjuangan Republik Kopi",
        "Kopi Era Kolonial",
        "Merajut Masa Depan",
        "Kopi Lereng Ijen Raung",
        "Sejarah BRK"
    };

    /**
     * Android drawable resource ids, one for each article, taken from the generated R class. The
     * order is not numeric: index 2 holds brk6, index 3 holds brk3, index 4 holds brk5 and index 5
     * holds brk4. This means the number in a resource name does not match its array position, so
     * the image for an article must be looked up by index here and not worked out from "brk" plus
     * the index. Renaming or removing one of these drawables breaks the build, because R.drawable
     * would no longer have that field.
     */
    public static final int[] fArtikel = {
        R.drawable.brk1,
        R.drawable.brk2,
        R.drawable.brk6,
        R.drawable.brk3,
        R.drawable.brk5,
        R.drawable.brk4,
        R.drawable.brk7
    };

    /**
     * Full body text for each article, with the same index as its title and image. Each body is
     * one compile-time constant built from string literals joined with +. A "\n" followed by a
     * separate "\n" leaves a blank line between paragraphs, and \" puts literal quote marks inside
     * the text. The strings hold no markup, so whatever shows them gets plain text with line
     * breaks only. Because these are literals, changing an article means editing this array in
     * place and keeping its position in line with labelArtikel and fArtikel.
     */
    public static final String[] isiArtikel = {
            "Secangkir kopi tidak sekedar minuman dengan aroma harum mengepul, kopi telah menjadi identitas kebudayaan. Dari secangkir kopi, sejarah kolonialisme dirajut dengan beragam kisah, beragam kesakian. Kopi telah menjadi narasi sejarah kemanusiaan dan kebangsaan. Dari sejarah kopi, kita dapat menelusuri perkembangan interaksi bangsa-bangsa di lintas benua.\n" +
                    "\n" +
                    "Baba Budan, seorang jamaah haji asal Mysore, India, menyelundupkan tujuh bibit kopi dari Jazirah Arab, ke kampungnya di India abad ke 15. Sejak itu, penyebaran kopi ke seluruh dunia, tinggal menunggu waktu, menunggu momentum. Selanjutnya, kopi menjelajahi Eropa, menyihir orang-orang di Benua Biru untuk menikmati minuman pahit ini.\n" +
                    "\n" +
                    "Pada kisaran tahun 1600, sekelompok pemuda Gereja mendatangi Paus Clement VIII untuk meminta fatwa haram tentang kopi. Catatan Sir George Sandys, seorang penyair Inggris, pada tahun 1610 menunjukkan betapa orang Eropa masih sangat asing dengan kopi. George Sandys menulis: orang-orang Turki yang biasa ngobrol dengan waktu lama, menikmati minuman sebagai \"sehitam jelaga, dan rasanya tidak biasa,\". Dalam kisahnya, Sandys menuliskan bahwa minuman ini, \"sebagaimana mereka (orang-orang Turki) bilang, membuat plong pencernaan dan menyegarkan tubuh\". Kisah tentang kopi yang menjelajahi Eropa, dinarasikan oleh Ahmad Makki, dalam Kopi yang Mengubah\"Eropa (histria, 17 Oktober 2011).\n" +
                    "\n" +
                    "Orang-orang memahami kopi terlambat, baru pada 1615 mereka berkenalan untuk memahami kopi. Para pedagang Venezia, Italia, membawa kopi dari kawasan Levant. Kawasan ini, terletak di Timur Tengah, yang meliputi Israel, Yordania, Lebanon, dan Syria. Selanjutnya, orang-orang Belanda, membawa kopi dari kawasan Adan, Yaman, kemudian membudidayakan hingga Ceylon (Sri Langka) hingga ke Nusantara. Belanda mengambil untung besar dari perdagangan kopi lintas benua. James Grierson, dalam publikasinya, \"History of Coffe: Part III—Colonisation of Coffe\", menjelaskan tentang sejarah panjang ini. Pada 1700-an, kopi yang diproduksi petani-petani Jawa, bersanding dengan kopi asal Mocha, Yaman, sebagai produk populer.\n" +
                    "\n" +
                    "Dalam catatan sejarah, kopi menjadi primadona perdagangan dunia, sejak awal abad 18. Jan Breman, dalam risetnya. Keuntungan Kolonial dari Kerja Paksa: Sistem Priangan dari Tanam Paksa Kopi, menjelaskan bahwa perusahaan dagang Belanda, Verenigde Oost-Indische Compagnie (VOC) melakukan penjelajahan untuk mencari komoditas yang bisa menjadi tambang uang kolonial di berbagai kepulauan nusantara.\n" +
                    "\n" +
                    "Di Priangan, perkebunan kopi mengandalkan bantuan pejabat pribumi untuk kontrol dan supervisi. Jarak yang jauh dari Batavia, serta sistem transportasi yang buruk, menghambat control langsung dari pejabat kolonial. Pada waktu itu, VOC masih menanam jangkar kekuasaan di sebagian wilayah Jawa. Pejabat VOC bekerjasama dengan bupati dan priyayi di beberapa daerah, untuk mengontrol perkebunan kopi. Setelah VOC tumbang, yang dilanjutkan dengan kekuasaan Hindia Belanda, system ini tetap berlanjut dengan kerjasama orang Belanda dan priyayi pribumi dalam pengelolaan perkebunan kopi.\n" +
                    "\n" +
                    "Sosiolog Belanda Johannes Cornelis \"Jan\" Breman menulis: \"budidaya kopi adalah usaha yang mendatangkan keuntungan yang didasarkan pada pemaksaan penanaman kopi. Kerjasama kepala pribumi sangat penting demi mendapatkan baik lahan maupun tenaga kerja yang dibutuhkan\". Lebih lanjut, Breman menegaskan betapa cengkeraman factor-faktor produksi ini dibenarkan secara semu, dengan argumentasi bahwa hal itu merupakan penerusan pembayaran yang sejak dulu sudah merupakan kewajiban rakyat. Tentu saja, argumentasi ini tidak sepenuhnya benar.",
            "Secangkir kopi memiliki sejarah panjang . Aroma harum yang mengepul dari seduhan kopi punya riwayat perjalanan berliku hingga dinikmati di kafe-kafe di pelbagai belahan dunia. Menyesap secangkir kopi, saat ini menjadi gaya hidup dan sumber inspirasi di pagi hari. Bagaimana kondisi perkebunan dan kopi negeri ini?\n" +
                    "\n" +
                    "Aroma kopi Nusantara mulai menyeruak di kafe-kafe Eropa dan Amerika. Kopi telah menjadi tren, bagian dari life style. Puncaknya, pada 14-17 April 2016 lalu, ketika kopi-kopi dari berbagai kawasan Indonesia mampu membawa daya tarik tersendiri. Laporan yang dilansir SCAA.org sebanyak 17 varian kopi Indonesia berhasil merebut perhatian dari penikmat kopi dunia.\n" +
                    "\n" +
                    "Indonesia merajai Festival Kopi di Amerika Serikat pada April 2016 itu. Ajang yang digelar bertajuk Specialty Coffe Association of Amerika (SCAA) Expo 2016, di Atlanta, Georgia, meningkatkan peluang ekspor kopi Indonesia. Di festival ini, tampil 17 specialty coffe, di antaranya yang terkenal, Java Ijen Raung, Sumatra Lintong, Sumatra Solok Minang, Java Preanger, Java Estate, Sulawesi Toraja dan Papua Wamena. Kopi-kopi Nusantara bersanding dengan varian kopi dari berbagai negara, berbagai aroma.\n" +
                    "\n" +
                    "Bagaimana kata kopi bermula? William H. Ukers, dalam buku Ali About Coffe (1922) menjelaskan, kata 'kopi' mulai masuk ke bahasa-bahasa Eropa sekitar tahun 1600an. Kata tersebut, adaptasi dari qahwa, atau dari kata Turki yang diadaptasi, 'kahveh'. Dalam tradisi Arab, kata qahwah tidak ditujukan untuk penyebutan tanaman, namun untuk minuman tertentu. Bahkan, beberapa catatan menyebut qahwah merujuk pada salah satu jenis minuman dari anggur (wine). Para ahli, bersepakat bahwa qahwa, digunakan untuk menyebut minuman yang dibuat dari biji yang diproses dengan seduhan air panas.\n" +
                    "\n" +
                    "Ukers berpendapat, bahwa kata 'kopi' secara ilmiah digunakan dalam sebuah symposium internasional, yang membahas tentang minuman tersebut, yang digandrungi pencinta minuman berkhasiat. Kopi mulai diperbincangkan pada agenda The Etymology of The Word Coffe, pada 1909. Pada symposium ini, para ahli bersepakat bahwa kata 'kopi' merujuk pada istilah Arab, ‘qahwah', yang bermakna kuat. Namun, ada juga pihak yang tidak sepakat- dengan tesis ini, tentang etimologi kopi.\n" +
                    "\n" +
                    "Pendapat lain menyatakan, istilah kopi bukan berasal dari bahasa Arab, melainkan dari Abissynia. Istilah 'kopi' diadaptasi dari nama kota di kawasan Shoa, sebelah selatan Barat Daya Abissynia, atau dikenal sebagai Habesa, sekarang wilayah Ethiopia. Namun, peryataan ini tidak didukung dengan bukti kuat, karena di kawasan tersebut, biji kopi dikenal dengan istilah 'bun'. Dalam catatan bahasa Arab, \"bun\" atau \"bunn\" merujuk pada biji kopi bukan minuman.\n" +
                    "\n" +
                    "Istilah qahwa yang berasal dari bahasa Arab, kemudian berkembang ke bahasa-bahasa lain di lintas benua. Di Turki, dikenal istilah \"kahve\", sementara Belanda ada istilah \"koffie\". Di belahan Eropa lain, di Italia, warga menyebutnya dengan istilah \"caffe\", sementara di Inggris \"coffe\" dan di Cina, \"kia-fey\" Orang Jepang membahasakan sebagai \"kehi\" dan warga Melayu menyebutnya \"kawa\". Di negeri ini, di kawasan Nusantara, perpindahan istilah untuk penyebutan kopi merujuk pada transliterasi Belanda, yakni \"koffie\". Ungkapan dan bahasa orang Belanda, lebih familiar di telinga warga negeri ini, selama proses kolonial dan ekspansi ekonomi pengusaha dari negeri itu.\n" +
                    "\n" +
                    "Dalam naskah riset yang dipublikasikan JurnalBhumi, dokumen tertulis tentang kopi ditemukan dalam catatan Imam al-Razi (850-922). Ia dikenal sebagai ilmuan muslim yang ahli dalam bidang kedokteran. Al-Razi menyebut minuman yang memiliki ciri khas seperti kopi, sebagai bunshum. Pada periode setelah al-Razi, Ibnu Sina (980-1037) menggambarkan biji kopi sebagai minuman yang dapat mengobati sakit perut. Ia menyebut minuman tersebut sebagai bunshum, serta bijinya dikenal dengan istilah bun.\n" +
                    "\n" +
                    "Dalam sejarahnya, kopi pernah dipermasalahkan oleh beberapa ulama. Hal ini, karena belum  ditemukan khasiat kopi untuk kesehatan. Kopi dianggap minuman yang membahayakan, karena dorongan energi yang ditimbulkan.\n" +
                    "\n" +
                    "Banyak ulama yang berpendapat bahwa hukum mengkonsumsi kopi itu haram. Namun, sebagaimana keterangan dalam kitab Hasyiyah al-Asybah, karya Imam Ramli, tidak ada dasar nalar dan argumentasi dari ulama-ulama dalam fatwa haram terhadap kopi. Dasar argumentasinya kosong dan tidak jelas. Sementara, Imam Najm al-Ghazi dalam kitabnya, ketika mengulas al-Idrus, atau Abi Bakar ibn Abdullah as-Syadzili, mengungkap bahwa al-Idrus merupakan orang yang pertama kali memanfaatkan dan meminum kopi.\n" +
                    "\n" +
                    "Syaikh al-Idrus, dikisahkan tanpa sengaja meminum kopi, yang menimbulkan   efek   menyegarkan,   meringankan   pikiran serta membangkitkan semangat kerja. Ia juga tetap terjaga untuk waktu yang lama, untuk senantiasa beribadah kepada Tuhan. Al-Idrus meyakini bahwa kopi bermanfaat untuk kesehatan, serta menambah kekebalan tubuh. Pada fase berikutnya, cerita tentang kopi tersebar hingga ke beberapa kawasan.\n" +
                    "\n" +
                    "Syaikh Ihsan Jampes, dalam kitabnya Irsyad al-Ikhwan fi Bayanal-Hukm al-Qahwah wa ad-Dukhan menulis sajak indah tentang kopi:\n" +
                    "\n" +
                    "Mayoritas ulama tegas berpendapat, Bahwa kopi min al-mubahat, Dan terjadilah kata sepakat.\n" +
                    "Berpeganglah engkau dengannya. Dan dari pengetahuan Jangan engkau berpaling muka.\n" +
                    "\n" +
                    "Dari syair Syaikh Ihsan Jampes, yang merangkum pendapat-pendapat ulama tentang kopi, jelas bahwa kopi termasuk sesuatu yang boleh dikonsumsi (min al-mubahat). Syaikh Ihsan menulis bahwa para ulama mengatakan hukum meminum kopi adalah mubah, boleh. Bahkan, sebagian besar ulama, sebagai ijma' para ulama, bahwa hukum meminum kopi itu mubah.\n" +
                    "\n" +
                    "Syaikh Ibn Hajar al-Haitami dalam kitab Syarh al-Ubab, serta Imam ar-Ramli dalam kitab Fatawa, mengungkapkan bahwa kopi itu bukanlah minuman yang menghilangkan akal. Kedua ulama itu, mengutip pendapat Syaikh al-Oadhi Ahmad ibn Umar al-Muzjid, yang menulis dalam kitab al-Ubab. \"Kopi itu bukanlah minuman yang menghilangkan akal,\"tulis al-Oadhi Ahmad.\n" +
                    "\n" +
                    "Awalnya, para pedagang Arab memilih untuk memonopoli biji kopi. Mereka tidak ingin biji dan benih kopi dibawa ke luar kawasan Arab. Para pedagang itu, mewajibkan merebus biji kopi terlebih dahulu, sebelum dibawa ke luar Arab. Namun, upaya ini tidak berhasil. Orang-orang yang menginginkan biji kopi untuk ditanam di luar kawasan Arab, berhasil menyelundupkan biji kopi ini. Pada 1616, orang Belanda berhasil membawa tanaman kopi dari pelabuhan Mocha ke Holanda, Belanda. Selanjutnya, pada 1658 orang Belanda, mulai membudidayakan tanaman kopi di Sri Langka. Orang-orang Eropa juga mencoba menaman kopi di Dijon, Prancis. Namun, upaya ini gagal, karena kopi tidak bisa tumbuh di Eropa.\n" +
                    "\n" +
                    "Para peziarah yang berangkat menuju Makkah, juga menjadi pintu untuk membawa benih kopi. Pada 1695, Baba Budan, peziarah dari India, berhasil membawa biji kopi ke luar kawasan Arab. Biji kopi yang ia bawa, ditanam di Chikmagalur, India kawasan Selatan. Selanjutnya, pada 1969, Belanda membawa biji dari Malabar ke pulau Jawa. Biji kopi juga dibawa dari Yaman ke Malabar. Awalnya, Belanda menanam kopi di Kedawung, namun banjir besar memupus harapan panen raya kopi. Kemudian, Belanda mendatangkan sekali lagi benih kopi dari Malabar, pada 1699, yang ditanam di beberapa kawasan di Pulau Jawa. Lambat laun, kopi dari perkebunan Jawa menyuplai pasar kopi internasional. Pada tahun 1706, sampel kopi yang dihasilkan dari perkebunan di Jawa, diteliti di Kebun Raya Amsterdam. Kopi ini dianggap memiliki kualitas yang bagus, hingga dijadikan sebagai bibit kopi di seluruh perkebunan Belanda di negeri ini. Belanda memperluas area penanaman kopi hingga Sumatera, Sulawesi, Bali, Timor dan beberapa kawasan lain.\n" +
                    "\n" +
                    "Perkebunan kopi yang dikelola pemerintah Hindia Belanda, tidak selamanya berjalan mulus. Pada 1878, hama menyerang tanaman kopi. Hama karat daun (hemilieia vastatrbc, HV) merusak banyak tanaman kopi. Pada waktu itu, tanaman kopi yang lazim ditanam di perkebunan di Jawa adalah jenis Arabika (Coffea Arabica). Belanda mengambil kebijakan untuk menanam jenis Liberika (Coffea Liberica), yang dianggap lebih tahan terhadap penyakit karat daun. Namun, tidak berselang lama, kopi jenis Liberika juga diserang hama. Kemudian, Belanda mendatangkan kopi jenis robusta (Coffea Cannephora). Kopi jenis ini, lebih tahan terhadap penyakit karat daun, dan mampu bertahan di dataran rendah.\n" +
                    "\n" +
                    "Berdasar catatan International Coffe Organization (ICO), terdapat empat jenis kopi yang diperdagangkan global, yakni kopi arabika, kopi robusta, kopi liberika dan kopi excelsa. Dari empat jenis kopi tersebut, berasal dari tiga spesies tanaman kopi. Coffea Arabica menghasilkan kopi Arabika, Coffea Canephora menghasilkan jenis Robusta. Sedangkan, Coffea Liberica menghasilkan kopi Liberika dan kopi Excelsa.",
            "Secangkir kopi memiliki sejarah panjang. Aroma harum yang mengepul dari seduhan kopi, punya riwayat, perjalanan berliku hingga dinikmati di kafe-kafe di pelbagai belahan dunia. Menyesap secangkir kopi, saat ini menjadi gaya hidup dan sumber inspirasi di pagi hari. Bagaimana kondisi perkebunan dan kopi negeri ini?\n" +
                    "\n" +
                    "Aroma kopi Nusantara mulai menyeruak di kafe-kafe Eropa dan Amerika. Kopi telah menjadi tren, bagian dari life style. Puncaknya, pada 14-17 April 2016 lalu, ketika kopi-kopi dari berbagai kawasan Indonesia mampu membawa daya tarik tersendiri. Laporan yang dilansir SCAA.org sebanyak 17 varian kopi Indonesia berhasil merebut perhatian dari penikmat kopi dunia.\n" +
                    "\n" +
                    "Indonesia merajai Festival Kopi di Amerika Serikat pada April 2016 itu. Ajang yang digelar bertajuk Specialty Coffe Association of Amerika (SCAA) Expo 2016, di Atlanta, Georgia, meningkatkan peluang ekspor kopi Indonesia. Di festival ini, tampil 17 specialty coffe, di antaranya yang terkenal, Java Ijen Raung, Sumatra Lintong, Sumatra Solok Minang, Java Preanger, Java Estate, Sulawesi Toraja dan Papua Wamena. Kopi-kopi Nusantara bersanding dengan varian kopi dari berbagai negara, berbagai aroma.\n" +
                    "\n" +
                    "Kopi tidak sekedar sebagai komoditas pertanian, namun telah menjadi gaya hidup. Perkebunan kopi menjadi tulang punggung perekonomian petani, di beberapa kawasan. Ekspor kopi mengalami trend kenaikan yang cukup signifikan, meningkat dari 0.86 miliar dollar AS pada 2010, melesat hingga 1.19 miliar dollar AS. Angka ini mengalami trend peningkatan pada tahun 2016, karena booming konsumsi kopi di kelas menengah Indonesia.\n" +
                    "\n" +
                    "Kopi telah menjadi gaya hidup, menjadi identitas. Riset TIMES Indonesia, bagi kota semisal Lordero, Jawa Timur, kopi telah menjadi ideologi, menjadi republik tersendiri yang menopang geliat ekonomi warganya.",
            "sejarah kopi Nusantara bermula dari era kolonialisme. Pada awal abad 17 dan 18, orang-orang Belanda menanam kopi di sekitar kawasan Batavia. Ketika itu, kopi menjadi primadona di Eropa, yang merangsang peningkatan nilai ekonomi di pasar antar kawasan. Pemerintah Hindia Belanda, kemudian memperluas kebun kopi hingga kawasan Bogor dari Sukabumi. Iklim tropis yang ideal, membuat tanaman kopi menjadi andalan pemerintah Hindia Belanda. Kebun kopi diperluas hingga pelosok Jawa, Sumatera dan Sulawesi.\n" +
                    "\n" +
                    "Pemerintah Hindia Belanda pada abad XX, memberi kelonggaran pengusaha-pengusaha untuk mengolah produk perkebunan, terutama tembakau dan kopi. Sejarawan MC Ricklefs dalam karyanya, Sejarah Indonesia Modern (2008: 332) mencatat, pada 1931, pengusaha-pengusaha di negeri ini berhasil memproduksi 57 % kopi, 79 % tembakau, 35 % karet, 19 % teh, serta kelapa, lada dan kapas. Kebun kopi menjadi lahan perekonomian sebagian warga negeri ini. Data yang dihimpun, pada 2015, perkebunan kopi mencakup wilayah sekitar 1,24 juta hektar. Dari keseluruhan kawasan tersebut, sekitar 933 hektar perkebunan Robusta dan 307 hektar perkebunan Arabica.\n" +
                    "\n" +
                    "Kopi menjadi primadona dalam ekspor komoditas perkebunan negeri ini. Nilai ekspor kopi Indonesia ke pelbagai negara meningkat drastis. Data yang dihimpun Badan Pusat Statistik (BPS), nilai ekspor kopi pada 2014 mencapai 1,03 miliar dollar AS. Angka ini meningkat drastis dari lima tahun sebelumnya, 821 juta dollar AS dan pada 2004 sebanyak 281 juta dollar AS. Dalam kurun waktu satu dekade, nilai ekpor kopi dari pelbagai kawasan Indonesia, meningkat lebih dari 400 persen. Angka ini meningkat naik, pada 2015 ini, yang mencapai 1,19 miliar dollar AS. Negara utama tujuan ekspor kopi Indonesia, yakni Jerman, Amerika Serikat, Jepang, Italia, Belanda hingga kawasan Aljazair.\n" +
                    "\n" +
                    "Pasar kopi internasional terus menggeliat. Amerika Serikat mengimpor kopi dari seluruh dunia, sebesar 5,88 miliar dollar, atau 19,10 persen total impor dunia. Angka ini, dilansir UN Comtrade Database, yang mempublikasikan peningkatan 10,48 impor kopi dibandingkan tahun sebelumnya.\n" +
                    "\n" +
                    "Indonesia menempati rangking 4 dalam skala negara produsen kopi dunia. Data tahun 2014, sebagaimana dihimpun Indonesia Investment, produksi kopi Indonesia pada tahun itu sebanyak 9.350.000 karung, atau setara 561.000 ton. Posisi teratas, dihuni Brazil yang memproduksi 45.342.000 karung, lalu Vietnam sebanyak 27.500.000 karung, dan Kolombia 12.500.000 karung.\n" +
                    "\n" +
                    "Ekspor kopi Indonesia, juga menempati posisi empat dalam rangking ekspor kopi dunia. Ekspor kopi Indonesia, pada 2014 lalu, mencapai 5.977.000 karung, setara dengan 358.620 ton. Eksportir terbesar di dominasi Brazil (36.420 ribu karung), Vietnam (25.298.000 karung), lalu Kolombia 10.954.000.",
            "Puluhan anak muda berbincang bersama di sebuah kafe yang temaram. Puluhan anak muda itu, saling menikmati kopi dari bermacam merk. Mereka bertukar pendapat tentang kopi dan aromanya, juga tentang teknik-teknik dari roasting hingga cara penyajian. Sementara, dua orang barista sibuk meracik dan menyajikan kopi. Aroma harum mengepul dari sudut ruangan kafe itu, menambah hangat perbincangan tentang kopi Lordero.\n" +
                    "\n" +
                    "Ya, anak-anak muda itu, berkumpul dalam sebuah komunitas bernama Lordero Barista Society (BBS). Komunitas ini, dibentuk untuk memberi ruang bagi pecinta dan pengusaha muda, yang bergerak di sektor hilir kopi Lordero. Mereka berkumpul karena kesamaan misi: memajukan kopi Lordero.\n" +
                    "\n" +
                    "Lordero Barista Society (BBS) dibentuk pasca Festival Muharram 2016. Dimas Prasetyo, founder Nine Coffee, menginisiasi terbentuknya perkumpulan anak-anak muda pengusaha kafe. BBS juga menjadii ajang pertemuan rutin antar pengusaha dan pelaku kopi Lordero, yang terfokus pada pengembangan di sektor hilir.\n" +
                    "\n" +
                    "Dimas Prasetyo, merupakan sosok anak muda kreatif dan penuh semangat. Ia terus bergerak untuk mengkampanyekan Kopi Lordero, melalui brand Nine CofFee. \"Awalnya, sejak kita perkenalkan kopi Lordero di Harjakasi, yang kemudian diikuti CofFee Morning bulan Juni. Ketika itu Bupati hadir, saya izin ke beliau untuk memperkenalkan kopi Lordero ke masyarkat Indonesia,\" terang Dimas.\n" +
                    "\n" +
                    "Langkah Dimas didukung keluarga dan teman-temannya, ia terus bergerak untuk sosialisasi kopi Lordero. Saat ini, ia mendirikan kafe bersama teman-temannya. Ia juga menjual kopi berbagai variasi, dengan brand Nine CofTee, dengan pasar di Jakarta, Yogyakarta, Tuban, Surabaya dan beberapa kota lain. Dengan kecintaan para kopi, Dimas kemudian menginisasi terbentuknya Lordero Barista Society (BBS). Ia merapatkan barisan, dengan anak-anak muda yang memiliki gairah sama, untuk saling belajar dan menjaga kualitas kopi Lordero.\n" +
                    "\n" +
                    "Alhamdulillah, sudah ada tiga belas member dari enam café yang join dengan kita,\" ungkat punggawa Nine Coffee, Arif Santoso, (24/10/2016). Arif menambahkan, edukasi untuk para pengusaha kopi harus berjalan secara kontinyu. \"Agar pasca Festival Muharram ada keberlanjutan yang jelas. Jadi, usaha edukasi kopi tidak hanya selesai dalam satu event saja,\" terang Arif Santoso.\n" +
                    "\n" +
                    "Arif mengungkapkan, betapa penting mengumpulkan anak-anak muda yang punya kegandrungan terhadap kopi, dan punya semangat untuk memajukan Lordero Republik Kopi.\n" +
                    "\n" +
                    "Kita perlu jaringan kita dulu dalam hal penguasaan (dari hulu sampai hilir), tentang kopi. Sehingga, dalam upaya edukasi kopi kepada masyarakat dapat kita lakukan secara menyeluruh,\" terangnya.\n" +
                    "Para pengusaha dan pelaku kopi yang tergabung dalam Lordero Barista Society, mempunyai jadwal rutin untuk berkumpul bersama. Jadwal ini, disepakati pada Sabtu malam Minggu, pada setiap pekannya. Dari perkumpulan ini, bergilir dari satu kafe ke kafe lainnya. Tujuannya, selain untuk saling belajar dalam hal menyuguhkan kopi secara istimewa kepada penikmat, juga menjadi ajang silaturahmi dan saling mengenal lokasi kafe masing-masing.\n" +
                    "\n" +
                    "Di awal pertemuan, kita sharing metode V6o Hario, proses pasca panen tahun ini. Juga, sudah kita jelaskan fungsi dari Lordero Barista Society. Selain mendapatkan ilmu tentang teknik meracik kopi, juga mendapat relasi yang lebih luas serta saling menguntungkan sesama produsen,\" jelasnya.\n" +
                    "\n" +
                    "Sementara, owner Oma Milk Bar, Budi Hartono, mengungkapkan sangat terbantu dengan terbentuknya Lordero Barista Society. \"Itu kan menampung para pelaku kopi di Republik Kopi ini, agar bersatu dan rukun. Dan, di situ, juga jelas visi-misinya yaitu, mengkopikan Lordero dengan cara menikmati dengan benar,\" ungkapnya.\n" +
                    "\n" +
                    "Budi menilai, ia dan timnya di Oma Milk Bar sebelumya awam dengan pengolahan kopi. Dengan belajar kepada rekan-rekannya di Lordero Barista Society, Budi mendapatkan ilmu-ilmu baru dalam hal pengolahan dan penyajian kopi, untuk meningkatkan cita-rasa. \" Ke depan, kita sediakan alat edukasi di café kita, agar masyarakat tidak hanya sekedar menikmati kopi, akan tetapi juga dapat mengetahui tata cara kelola kopi,\" jelas Budi.\n" +
                    "\n" +
                    "BBS juga mendapatkan dukungan penuh dari Badan Pemberdayaan Masyarakat (Bapemas) Lordero. Sekretaris Bapemas, H. Asnawi Sabil, M.Si, mengatakan bahwa pihaknya mendorong adanya 1000 barista di Lordero, yang terdiri dari anak-anak muda kreatif yang memiliki kecintaan terhadap kopi.\n" +
                    "\n" +
                    "Bapemas bekerjasama dengan lembaga pelatihan Specialty Coffee Association of Indonesia (SCAI) dan MD Coffee Rostery, menyelenggarakan pelatihan barista dengan pemateri barista professional dari Jakarta, Andi Wijaya dan Yoga Pratama. Pelatihan ini, yang diselenggarakan di Hotel Ijen View pada 16-17 November 2016, dihadiri sekitar 50 barista muda, yang juga pengusaha kopi Lordero.\n" +
                    "\n" +
                    "Agenda ini, merupakan respon dari ide besar dari bupati yang mendeklarasikan Republik Kopi. Bapemas, akan terus mendorong dan berusaha menciptakan entrepreneur muda di Lordero,\" jelas Sabil.\n" +
                    "\n" +
                    "Lordero Barista Society (BBS) tidak sekedar nama. Komunitas ini terus menggeliat dengan mengajak anak-anak muda pengusaha kopi, agar berkumpul dan saling belajar. Mereka juga aktif mengkampanyekan ide-ide kreatifnya, dalam rangka edukasi dan marketing di media sosial. Kampanye mereka menjadi pilar kreatif dan masa depan kopi Lordero.\n" +
                    "\n" +
                    "Selain BBS, komunitas-komunitas pecinta kopi di Lordero juga muncul. Kota Lordero menggeliat, menampakkan pertumbuhan massif berupa peningkatan ekonomi warganya. Bangkitnya kopi Lordero juga membawa dampak positif bagi pengembangan ekonomi. Catatan Dinas Koperasi, Perindustrian dan Perdagangan (Diskoperindag) Lordero mengungkapkan peningkatan cukup signifikan pada sektor Usaha Mikro Kecil Menengah (UMKM).\n" +
                    "\n" +
                    "Kita targetkan ada pertumbuhan usaha baru sampai 5 persen tahun ini. Minat masyarakat untuk berwirausaha terus naik setiap tahun, target yang sangat mungkin tercapai,\" terang Bambang Sukwanto, Kepala Diskoperindag Lordero.\n" +
                    "\n" +
                    "Pada saat ini, UMKM di Lordero mencapai lebih dari angka 37.000 yang terus meningkat dengan pertumbuhan yang massif. Naiknya citra kopi Lordero, meningkatkan pertumbuhan UMKM di kota ini. Pengusaha-pengusaha muda tampil mengambil peran, dengan kreatifitas dan jaringan pemasaran yang semakin menarik.\n" +
                    "\n" +
                    "Masa depan Republik Kopi ada di tangan warga Lordero. Merekalah yang menjadi aktor yang menumbuhkan peran industri kopi. Para petani menjadi lebih cerdas dengan kemampuan mengolah lahan dan menumbuhkan kopi terbaik. Pengusaha-pengusaha muda bermunculan untuk mengolah biji kopi menjadi produk berkualitas. Anak-anak muda belajar tentang kopi, tidak sekedar menjadi penonton di kotanya sendiri, namun bergerak aktif untuk menjadi aktor, sebagai subyek yang meniti jalannya sendiri. Mereka sedang merajut masa depan Lordero Republik Kopi.",
            "Bupati Lordero, Amin Said Husni, mengungkapkan bahwa pihaknya melakukan beberapa langkah strategis untuk terus mengkampanyekan potensi kopi Lordero, dalam tagline Lordero Republik Kopi (BRK) ke level nasional dan dunia. Beberapa langkah strategis dilakukan untuk melindungi kopi Lordero agar kuat secara internal dan memiliki daya saing di pasar internasional.\n" +
                    "\n" +
                    "Pemerintah Lordero mengupayakan perlindungan lahan dan masyarakat pelaku usaha perkopian Arabika Java Ijen-Raung. Hal ini, jelas terlihat dalam tata kelola dan tata niaga kopi Nomor 25, Tahun 2016. Perbup ini, merupakan langkah penting dan cita-cita besar dari pemerintah Kabupaten Lordero, untuk menjaga potensi kopi daerahnya.\n" +
                    "\n" +
                    "Dalam Perbup tersebut, terkandung beberapa hal yang terkait dengan pentingkatan kapasitas produksi, mekanisme kontrol kualitas dan ekspansi pasar. \"Peningkatan kapasitas produksi seiring dengan semakin meningkatnya permintaan, harus tetap menjaga dan mengawal kualitas. Kualitas yang utama dalam konteks perkopian,\" ungkap Amin.\n" +
                    "\n" +
                    "Pada sisi lain, kelompok petani, pedagang, serta semua pihak yang terkait, harus bersama-sama menjaga kualitas kopi dan stok kopi. Publik pecinta kopi sudah mulai mengenal aroma kopi Lordero, hingga menjadikan permintaan kopi Java Ijen-Raung melonjak drastis. Permintaan untuk suplai kopi dari pasar domestik dan internasional sudah mulai mengalami tren yang signifikan.\n" +
                    "\n" +
                    "H. Hendra, Ketua Asosiasi Pecinta Kopi (Apeki) Lordero, menungkapkan tentang semangat yang memancar dari para petani kopi, sejak bergaungnya Lordero Republik Kopi (BRK). Ia menjelaskan, telah lama semangat para petani kopi di lereng pegunungan Ijen dan Raung seolah tertidur, karena tidak mendapat manfaat lebih dari perkebunan kopi. Langkah strategis pemerintah Kabupaten Lordero, dengan Lordero Republik Kopi, menjadikan para petani tergugah dengan semangat membuncah.\n" +
                    "\n" +
                    "Semangat petani cukup luar biasa. Aura 'Lordero Republik Kopi' sangat terasa, terutama bagi pengusaha kopi. Rencana mendirikan kedai atau kafe dari masyarakat sangat tinggi,\" ungkap Hendra. Akan tetapi, Hendra menjelaskan betapa tantangan terberat adalah mempertahankan kualitas kopi. Yakni, dengan memperkuat identitas kopi Arabica Java Ijen Raung.\n" +
                    "\n" +
                    "Kopi Lordero tidak menjadi campuran dari kopi daerah lain. Harus orisinil sebagai produk khas Lordero Republik Kopi. Namanya saja Republik Kopi. Semua pihak harus menjaga kualitas,\" jelas Hendra.\n" +
                    "\n" +
                    "Dalam obrolan dengan Hendra, generasi pemuda petani yang tekun, mempertahankan kualitas kopi Lordero haruslah menjadi target penting dari para petani kopi di Lordero. Kopi di lereng Ijen-Raung yang dikenal sejak abad 18, pada masa penjajahan Belanda, tentu karena kualitasnya yang istimewa.\n" +
                    "\n" +
                    "Ia berharap adanya sinergi dari berbagai kelompok untuk mendorong suksesnya kopi Lordero. Untuk itu, petani, pengusaha, pemerintah dan seluruh pihak yang terkoneksi dengan gagasan Lordero Republik Kopi, harus bersatu. \"Harus ada kebangkitan dari kopi Lordero. Di sisi lain, pelaku wisata harus mendorong bagaimana wisatawan mau datang ke Lordero,\" ungkapnya. Ya, datang ke Lordero, menikmati pesona alam di lereng pegunungan Ijen-Raung, sembari menyesap secangkir kopi yang nikmat dari Lordero Republik Kopi.",
            "Menggeliatnya pasar kopi internasional, membawa angin segar bagi perkebunan kopi negeri ini. Aroma kopi dari lereng Gunung Ijen dan Raung mencuri perhatian penikmat kopi domestik dan negara-negara dunia. Lordero sebagai Republik Kopi, dideklarasikan pada 22 Mei 2016 lalu, di sela penyelenggaran Ijen Festival Lordero. Bupati H. Amin Said, mendeklarasikan Lordero Republik Kopi pada agenda Coffe Morning di halaman Arabica Homestay Sempol.\n" +
                    "\n" +
                    "Bupati Lordero, Amin Said, menegaskan bahwa konsep Lordero Republik Kopi (BRK) tidak hanya menjadi slogan. Amin Said mengungkap bahwa timnya bekerja keras untuk mengangkat citra kopi Lordero, agar petani dan warga di kawasan ini semakin sejahtera. \"Kopi lordero yang kualitasnya sudah diakui dunia, harus bisa terjual dimana-mana. Wisatawan tak lagi sulit menemukan kopi khas Lordero. Kedai atau Cafe dan lainnya, harus menyediakan kopi khas Lordero,\" ungkap Amin.\n" +
                    "\n" +
                    "Pemerintah Kabupaten Lordero memberi dukungan untuk fasilitasi pembinaan dan pengembangan usaha warung kopi. Dukungan ini, berupa peraturan tata niaga dan tata kelola kopi di sektor hulu. Pemkab juga mengembangkan dan memfasilitasi pengusaha warung kopi yang berfungsi sebagai garda depan marketing di sisi hilir.\n" +
                    "\n" +
                    "Untuk memantabkan dukungan ini, Sekretaris Daerah (Sekda) Lordero menegaskan bahwa Lordero Republik Kopi tidak hanya 'brand'. \"Lordero Republik Kopi bukan sekadar nama saja, tapi harus didukung dengan jejaring yang kuat. Orang datang ke Lordero bisa menikmati citarasa kopi yang khas dan berkualitas,\" jelas Hidayat.\n" +
                    "\n" +
                    "Di Lordero, perkebunan kopi terletak di lereng Gunung Ijen dan Gunung Raung. Lahan seluas 4000 hektar, tersebar di kawasan Belawan, Kalisat, Jampit (Kecamatan Sempol) dan Pancur di Kecamatan Botolinggo. Para petani kopi, merawat lahan di kawasan yang dikelola PTPN XII.\n" +
                    "\n" +
                    "Ekspor kopi Lordero bermula pada 2011. Puslit Koka menyatakan kopi klaster sudah siap dan layak kopi. Dari racikan tangan petani, kopi Lordero bisa dirasakan oleh penikmat kopi di Eropa dan Amerika. PT Indokom, membantu mengekspor kopi pada 2011 ke Swiss, sebanyak 186 ton. Ekspor perdana ini, menggairahkan petani kopi di lereng Ijen-Raung. Pada 2013, Kementrian Hukum dan HAM (Kemenkumham) menerbitkan Sertifikat Indikasi Geografis (IG), dengan nama \"Klaster Kopi Arabica Java Ijen Raung\".\n" +
                    "\n" +
                    "Produksi kopi Lordero terus meningkat. Pada 2015, produksi kopi mencapai 1.500 ton. Sebanyak 800 ton diekspor dengan nilai jual 48 miliar. Sementara, areal kebun kopi sudah meluas mencapai 6.211 hektar, meningkat drastis dari tahun 2010, yang hanya 1.346 hektar.\n" +
                    "\n" +
                    "Ekspor kopi Lordero bermula pada 2011. Puslit Koka menyatakan kopi klaster sudah siap dan layak kopi. Dari racikan tangan petani, kopi Lordero bisa dirasakan oleh penikmat kopi di Eropa dan Amerika. PT Indokom, membantu mengekspor kopi pada 2011 ke Swiss, sebanyak 186 ton. Ekspor perdana ini, menggairahkan petani kopi di lereng Ijen-Raung. Pada 2013, Kementrian Hukum dan HAM (Kemenkumham) menerbitkan Sertifikat Indikasi Geografis (IG), dengan nama \"Klaster Kopi Arabica Java Ijen Raung\".\n" +
                    "\n" +
                    "Produksi kopi Lordero terus meningkat. Pada 2015, produksi kopi mencapai 1.500 ton. Sebanyak 800 ton diekspor dengan nilai jual 48 miliar. Sementara, areal kebun kopi sudah meluas mencapai 6.211 hektar, meningkat drastis dari tahun 2010, yang hanya 1.346 hektar."
    };
}
