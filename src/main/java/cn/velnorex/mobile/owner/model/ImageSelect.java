/*
 * Maps a parts-category id string to what the app shows for that category: selectImg returns an
 * Android drawable resource id and selectHint returns a Chinese description of the part. Both
 * methods are static, keep no state and compare the id by exact string equality, so they can be
 * called in any order. The same id passed to both yields a matching image and text, but their
 * ranges differ: images cover ids 2 to 39, hints only 2 to 29.
 */
package cn.velnorex.mobile.owner.model;

import cn.velnorex.yl.R;

/**
 * A holder for static lookups; nothing reads or writes instance fields, so instances serve no
 * purpose.
 */
public  class ImageSelect {

    //静态方法直接调用不用实例化对象
    //根据配件类别id返回对应图片
    public static int selectImg(String parts_catagory_id){
        // The starting 0 is never returned, because the final else branch assigns a drawable
        // whenever no id matches.
        int imageId = 0;
        // Calling equals on the literal rather than on the argument means a null id simply fails
        // every test and reaches the fallback instead of throwing.
        if("2".equals(parts_catagory_id)){
            imageId = R.drawable.by_11;
        }else if("3".equals(parts_catagory_id)){
            imageId = R.drawable.by_12;
        }else if("4".equals(parts_catagory_id)){
            imageId = R.drawable.by_13;
        }else if("5".equals(parts_catagory_id)){
            imageId = R.drawable.by_14;
        }else if("6".equals(parts_catagory_id)){
            imageId = R.drawable.by_15;
        }else if("7".equals(parts_catagory_id)){
            imageId = R.drawable.by_16;
        }else if("8".equals(parts_catagory_id)){
            imageId = R.drawable.by_17;
        }else if("9".equals(parts_catagory_id)){
            imageId = R.drawable.by_18;
        }else if("10".equals(parts_catagory_id)){
            imageId = R.drawable.by_19;
        }else if("11".equals(parts_catagory_id)){
            imageId = R.drawable.by_20;
        }else if("12".equals(parts_catagory_id)){
            imageId = R.drawable.by_21;
        }else if("13".equals(parts_catagory_id)){
            imageId = R.drawable.by_22;
        }else if("14".equals(parts_catagory_id)){
            // Id 14 shares by_37 with id 24, so those two categories always show the same picture.
            imageId = R.drawable.by_37;
        }else if("15".equals(parts_catagory_id)){
            imageId = R.drawable.by_23;
        }else if("16".equals(parts_catagory_id)){
            imageId = R.drawable.by_24;
        }else if("17".equals(parts_catagory_id)){
            imageId = R.drawable.by_25;
        }else if("18".equals(parts_catagory_id)){
            imageId = R.drawable.by_26;
        }else if("19".equals(parts_catagory_id)){
            imageId = R.drawable.by_27;
        }else if("20".equals(parts_catagory_id)){
            imageId = R.drawable.by_28;
        }else if("21".equals(parts_catagory_id)){
            imageId = R.drawable.by_29;
        }else if("22".equals(parts_catagory_id)){
            imageId = R.drawable.by_30;
        }else if("23".equals(parts_catagory_id)){
            imageId = R.drawable.by_36;
        }else if("24".equals(parts_catagory_id)){
            imageId = R.drawable.by_37;
        }else if("25".equals(parts_catagory_id)){
            imageId = R.drawable.by_32;
        }else if("26".equals(parts_catagory_id)){
            imageId = R.drawable.by_33;
        }else if("27".equals(parts_catagory_id)){
            imageId = R.drawable.by_34;
        }else if("28".equals(parts_catagory_id)){
            imageId = R.drawable.by_38;
        }else if("29".equals(parts_catagory_id)){
            imageId = R.drawable.by_35;
        }else if("30".equals(parts_catagory_id)){
            // From id 30 the ids map to the low-numbered drawables in order, for example 30 to
            // by_2 and 37 to by_9.
            imageId = R.drawable.by_2;
        }else if("31".equals(parts_catagory_id)){
            imageId = R.drawable.by_3;
        }else if("32".equals(parts_catagory_id)){
            imageId = R.drawable.by_4;
        }else if("33".equals(parts_catagory_id)){
            imageId = R.drawable.by_5;
        }else if("34".equals(parts_catagory_id)){
            imageId = R.drawable.by_6;
        }else if("35".equals(parts_catagory_id)){
            imageId = R.drawable.by_7;
        }else if("36".equals(parts_catagory_id)){
            imageId = R.drawable.by_8;
        }else if("37".equals(parts_catagory_id)){
            imageId = R.drawable.by_9;
        }else if("38".equals(parts_catagory_id)){
            // Id 38 gets by_1, the same drawable the fallback returns, so it cannot be told apart
            // from an unknown id by its image.
            imageId = R.drawable.by_1;
        }	else if("39".equals(parts_catagory_id)){
            // Id 39 reuses by_11, the image for id 2.
            imageId =R.drawable.by_11;
        } else{
            // The fallback covers null, empty, "1", values above 39 and padded forms such as " 2"
            // or "02", since matching is exact.
            imageId = R.drawable.by_1;
        }
        return imageId;
    }

    /**
     * Returns the help text for a category by testing the id against each literal from "2" to
     * "29". Ids from 30 to 39, which do have images, get no text. Ids 23 and 28 return identical
     * text, so callers comparing hints cannot distinguish those two categories.
     */
    public static String selectHint(String parts_catagory_id){
        // Starts empty so that any unmatched id, including null, returns "" rather than null, and
        // callers can display the result without a null check.
        String hint = "";
        // These are separate if statements rather than an else chain, so every test runs. Because
        // the literals are all distinct, at most one assignment happens; a repeated literal would
        // let the later block overwrite the earlier.
        if("2".equals(parts_catagory_id)){
            hint = "即发动机润滑油，能对发动机起到润滑减磨、辅助冷却降温、密封防漏、防锈防蚀、减震缓冲等作用，能降低发动机零件的磨损，延长汽车使用寿命。";
        }
        if("3".equals(parts_catagory_id)){
            // The escaped non-breaking space stays in the returned string, so the text keeps that
            // gap when displayed.
            hint = "机油格是机油滤清器的简称，能过滤发动机里面的机油，提高其清洁度和润滑度。\u00a0以洁净的机油供给曲轴、连杆、凸轮轴、增压器、活塞环等运动副，起到润滑、冷却、清洗作用，从而减少发动机的磨损，使之发挥最好的功能，延长这些零部件的寿命。";
        }
        if("4".equals(parts_catagory_id)){
            hint = "空气滤清器由滤芯和壳体两部分组成。空气滤清器的主要要求是滤清效率高、流动阻力低、能较长时间连续使用而无需保养。";
        }
        if("5".equals(parts_catagory_id)){
            hint = "可以防止寒冷季节停车时冷却液结冰而胀裂散热器和冻坏发动机气缸体，但是我们要纠正一个误解，冷却液不仅仅是冬天用的，它应该全年使用，汽车正常的保养项目中，每行驶一年，需更换发动冷却液。";
        }
        if("6".equals(parts_catagory_id)){
            hint = "俗称火嘴，作用是将上万伏的高压电引入燃烧室，并产生电火花点燃混合气，与点火系统和供油系统配合使发动机作功，这在很大程度上共同决定着发动机的性能。";
        }
        if("7".equals(parts_catagory_id)){
            hint = "在发动机的压缩冲程终了，活塞达到行程的顶点时，点火系统向火花塞提供高压火花以点燃气缸内的压缩混合气作功，这个时间就是点火正时。";
        }
        if("8".equals(parts_catagory_id)){
            hint = "正时皮带是发动机配气系统的重要组成部分，通过与曲轴的连接并配合一定的传动比来保证进、排气时间的准确。皮带的寿命较短，因此要定期更换皮带。";
        }
        if("9".equals(parts_catagory_id)){
            hint = "传动带是将原动机的电机或发动机旋转产生的动力，通过带轮由胶带传导到机械设备上，故又称之为动力带。它的最大特点是可以自由变速，远近传动，结构简单，更换方便。";
        }
        if("10".equals(parts_catagory_id)){
            hint = "汽车散热器由进水室、出水室及散热器芯等三部分构成。冷却液在散热器芯内流动，空气在散热器外通过。热的冷却液由于向空气散热而变冷，冷空气则因为吸收冷却液散出的热量而升温。";
        }
        if("11".equals(parts_catagory_id)){
            hint = "暖风系统是将新鲜空气送入热交换器，吸收某种热源的热量，从而提高空气的温度，并将热空气送入车内。";
        }
        if("12".equals(parts_catagory_id)){
            hint = "发动机在所有工况下都保持在适当的温度范围内。冷却系统既要防止发动机过热，也要防止冬季发动机过冷。";
        }
        if("13".equals(parts_catagory_id)){
            hint = "主要作用是将曲轴箱内的气体通过PCV阀导入进歧管，避免排放恶化等现象；防止机油蒸汽直接进入大气，同时防止机油变质。";
        }
        if("14".equals(parts_catagory_id)){
            hint = "为防止曲轴箱压力过高，延长机油使用期限，减少零件磨损和腐蚀，防止发动机漏油，必须实行曲轴箱通风。此外，为满足日益严格的排放要求和提高经济性，在汽车发动机设计过程中也必须进行曲轴箱通风系统设计。";
        }
        if("15".equals(parts_catagory_id)){
            hint = "防止曲轴箱压力过高，延长机油使用期限，减少零件磨损和腐蚀，防止发动机漏油。";
        }
        if("16".equals(parts_catagory_id)){
            hint = "作用就是滤除燃油中的这些杂物，向发动机供给清洁的燃油。别名是油水分离器和柴油精滤器，属微孔纸质滤芯等。";
        }
        if("17".equals(parts_catagory_id)){
            hint = "安装在汽车排气系统中最重要的机外净化装置，它可将汽车尾气排出的一氧化碳、碳氢化合物和氮氧化物等有害气体通过氧化和还原作用转变为无害的二氧化碳、水和氮气。";
        }
        if("18".equals(parts_catagory_id)){
            hint = "发动机在工作过程中，燃油中不饱和烯烃和胶质在高温状态下产生的一种焦着状的物质。";
        }
        if("19".equals(parts_catagory_id)){
            hint = "节气门是用来控制空气进入引擎的一道可控阀门，进入进气管后和汽油混合，成为可燃混合气体，参与燃烧做功。 节气门是当今电喷车发动机系统最重要的部件，它的上部是空气滤清器，下部是发动机缸体，是汽车发动机的咽喉。";
        }
        if("20".equals(parts_catagory_id)){
            hint = "指离合器膜片弹簧内端与分离轴承之间的间隙在踏板上的反应。";
        }
        if("21".equals(parts_catagory_id)){
            // The embedded newline splits this hint into two paragraphs, the pedal and then the
            // brake; id 22 does the same for pads and disc.
            hint = "制动踏板顾名思义就是限制动力的踏板，即脚刹（行车制动器）的踏板，制动踏板用于减速停车。使用频次非常高，驾驶人掌控如何直接影响着汽车驾驶安全。\n" +
                    "制动器是具有使运动部件减速、停止或保持停止状态等功能的装置。制动器主要由制架、制动件和操纵装置等组成。";
        }
        if("22".equals(parts_catagory_id)){
            hint = "在汽车的刹车系统中，刹车片是最关键的安全零件，所有刹车效果的好坏都是刹车片起决定性作用，所以说好的刹车片是人和汽车的保护神。\n" +
                    "刹车盘就是一个圆的盘子，车子行进时它也是转动的。制动卡钳就是用来两片夹住刹车盘而产生制动力的。它相对旋转的刹车盘是固定的。踩刹车时就是它夹住刹车盘起到减速或者停车的作用。";
        }
        if("23".equals(parts_catagory_id)){
            hint = "它分为手动、自动两种，手动变速箱主要由齿轮和轴组成，通过不同的齿轮组合产生变速变矩；而自动变速箱是由液力变扭器、行星齿轮和液压操纵系统组成，通过液力传递和齿轮组合的方式来达到变速变矩。油箱可分为开式油箱和闭式油箱两种。";
        }
        if("24".equals(parts_catagory_id)){
            hint = "汽车制动软管，是使用在汽车制动系统中的零部件，其主要作用是在汽车制动中传递制动介质，保证制动力传递到汽车制动蹄或制动钳产生制动力，从而使制动随时有效。";
        }
        if("25".equals(parts_catagory_id)){
            hint = "它分为手动、自动两种，手动变速箱主要由齿轮和轴组成，通过不同的齿轮组合产生变速变矩；而自动变速箱是由液力变扭器、行星齿轮和液压操纵系统组成，通过液力传递和齿轮组合的方式来达到变速变矩";
        }
        if("26".equals(parts_catagory_id)){
            hint = "四轮定位是以车辆的四轮参数为依据，通过调整以确保车辆良好的行驶性能并具备一定的可靠性。前轮定位包括主销后倾(角)、主销内倾(角)、前轮外倾(角)和前轮前束四个内容；后轮定位包括车轮外倾(角)和逐个后轮前束。";
        }
        if("27".equals(parts_catagory_id)){
            hint = "球头销在独立悬架系统中被广泛采用，控制臂或推力杆常通过位于端部的球头销与其它部件相连。球头销的主要功能是实现车轮上下跳动和转向运动。防尘罩，是用来保护物品的．可以保护物品的表面不受外界的腐蚀和破坏．";
        }
        if("28".equals(parts_catagory_id)){
            hint = "它分为手动、自动两种，手动变速箱主要由齿轮和轴组成，通过不同的齿轮组合产生变速变矩；而自动变速箱是由液力变扭器、行星齿轮和液压操纵系统组成，通过液力传递和齿轮组合的方式来达到变速变矩。油箱可分为开式油箱和闭式油箱两种。";
        }
        if("29".equals(parts_catagory_id)){
            hint = "悬挂系统是汽车的车架与车桥或车轮之间的一切传力连接装置的总称，其作用是传递作用在车轮和车架之间的力和力矩，并且缓冲由不平路面传给车架或车身的冲击力，并衰减由此引起的震动，以保证汽车能平稳地行驶。";
        }
        // Holds either the single matched description or the empty default.
        return hint;
    }
}
