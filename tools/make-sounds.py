#!/usr/bin/env python3
"""Makes the app's alert sounds (src/main/res/raw/*.wav): each a short plain tone, one pitch per sound;
wu (the enhanced service's looped track) is silence."""
import math, os, struct, wave

RATE = 8000
TONES = {"beican": 523, "ddwc": 587, "dingdan": 659, "jiangli": 698, "market_out": 784,
         "marketcd": 880, "sjtk": 988, "tts": 1047, "tts_order": 1175, "wu": 0}
out = os.path.join(os.path.dirname(__file__), "..", "src", "main", "res", "raw")
os.makedirs(out, exist_ok=True)
for name, hz in TONES.items():
    with wave.open(os.path.join(out, name + ".wav"), "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(RATE)
        n = RATE * 3 // 10
        w.writeframes(b"".join(struct.pack("<h", int(8000 * math.sin(2 * math.pi * hz * i / RATE))) for i in range(n)))
