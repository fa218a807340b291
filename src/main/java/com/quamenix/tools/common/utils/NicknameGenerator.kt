/*
 * Builds a deterministic nickname from a string of digits. The string's hash seeds a Random, which
 * picks characters from the words list and may add a decorative symbol. Every choice comes from
 * that seeded generator in a fixed order, so the same input always yields the same nickname.
 */
package com.quamenix.tools.common.utils

import kotlin.random.Random

object NicknameGenerator {

    /**
     * 根据用户 DigitId 生成固定昵称
     * 保证：
     * - 同一个 digitId 永远生成相同昵称
     * - 不同 digitId 极大概率不同昵称
     */
    fun generate(digitId: String): String {
        LogUtil.e("NicknameGenerator","digitId:${digitId}")
        require(digitId.isNotEmpty() && digitId.all { it.isDigit() }) {
            "必须输入纯数字，且不能为空"
        }

        // String.hashCode depends only on the characters, so the seed and all draws below repeat
        // for a given digitId. Different ids with equal hashes get the same nickname.
        val random = Random(digitId.hashCode())    // 随机行为固定
        // Example: an 8-digit id gives 2 + 8 % 5 = 5 characters.
        val length = 2 + (digitId.length % 5)      // 2~6 个中文

        val sb = StringBuilder()
        repeat(length) {
            sb.append(words.random(random))
        }
        val base = sb.toString()

        // The draws happen in a fixed order: characters, symbol flag, symbol, then position.
        // Reordering them would change the nickname produced for every existing id.
        val withSymbol = random.nextBoolean()
        return if (withSymbol) {
            val symbol = symbols.random(random)
            if (random.nextBoolean()) "$symbol$base" else "$base$symbol"
        } else base
    }

    // ------------------------------ 中文昵称词库 ------------------------------

    private val words = listOf(
        "星","夜","风","雾","凉","浅","墨","辞",
        "屿","寻","梦","尘","月","歌","悠","诺",
        "希","澈","羽","凌","沐","言","熙","冉",
        "洛","芊","帆","曜","岚","柒","辰","然",
        "安","忆","初","柔","晚","念","惜","韵",
        "夏","秋","冬","春","云","雪","霜","雨",
        "晴","汐","染","陌","凉","逸","诗","语",
        "凝","萱","菲","茉","樱","桃","杏","梨",
        "竹","兰","梅","菊","荷","莲","瑾","瑜",
        "瑶","琼","琳","琅","珂","玥","珊","瑚",
        "宸","泽","瀚","洋","浩","涵","清","澜",
        "淇","沐","煜","炫","熠","烁","灿","炜",
        "燃","煦","熙","曦","瑾","宸","泽","翊",
        "宥","琛","骐","骞","睿","博","哲","智",
        "涵","语","晨","霖","枫","皓","冉","绍",
        "坤","峻","崇","涛","瑞","锋","钧","钢",
        "铂","铎","骁","骏","驰","骋","翰","霖",
        "霏","霓","霖","霜","霄","霆","震","雷",
        "电","雾","霭","霁","虹","雯","霏","霖",
        "霜","雪","露","霞","曦","曜","晟","晔",
        "晗","晞","晟","晢","晧","晨","晴","朗",
        "澈","清","淳","涵","温","柔","雅","致",
        "静","安","宁","康","泰","祥","福","瑞",
        "禧","禄","寿","嘉","悦","乐","欣","怡",
        "惠","慈","仁","善","贤","淑","婉","娴"
    )

    private val symbols = listOf(
        "°","·","゛","ゝ","ゞ","ヾ","_","~","•","✧","⋆","♡","゜","〆","ゾ","シ","氵","丿","乀","⋆"
    )
}
